/*
 * Gson bean for the ids shared by feed entries. Each field is bound to its snake_case JSON key by
 * SerializedName, so the Java names can change but the annotation values cannot. contentId starts
 * as an empty string, while the other Strings and the Integer ids stay null when the JSON lacks
 * them.
 */
package com.tencent.wegame.service.business.bean;

import com.google.gson.annotations.SerializedName;

/** The ids every feed entry carries: its content, where it comes from, its comments and game. */
public class BaseFeedsInfo {
    @SerializedName("content_id")
    private String contentId = "";
    @SerializedName("content_type")
    private int contentType;
    @SerializedName("source_type")
    private String sourceType;
    @SerializedName("source_id")
    private String sourceId;
    @SerializedName("comment_appid")
    private Integer commentAppid;
    @SerializedName("game_id")
    private Integer gameId;

    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }

    public int getContentType() { return contentType; }
    /**
     * Takes a boxed Integer so null may be passed; null is stored as 0 because the field is a
     * primitive int.
     */
    public void setContentType(Integer contentType) { this.contentType = contentType == null ? 0 : contentType; }

    public String getSourceType() { return sourceType; }
    public void setSourceType(String sourceType) { this.sourceType = sourceType; }

    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }

    /**
     * An Integer rather than an int, so a missing comment_appid stays null and can be told apart
     * from 0.
     */
    public Integer getCommentAppid() { return commentAppid; }
    public void setCommentAppid(Integer commentAppid) { this.commentAppid = commentAppid; }

    public Integer getGameId() { return gameId; }
    public void setGameId(Integer gameId) { this.gameId = gameId; }
}
