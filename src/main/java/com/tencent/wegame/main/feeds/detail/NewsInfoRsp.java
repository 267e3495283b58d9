/*
 * Maps the feed detail answer as Gson parses it. Fields are read through getters, and only the
 * cover can be changed afterwards. Boxed fields (Integer, Long, Boolean) stay null when the server
 * leaves the key out, so they must be checked before unboxing. errorCode and contentType fall back
 * to 0, and contentId to an empty string.
 */
package com.tencent.wegame.main.feeds.detail;

import com.google.gson.annotations.SerializedName;

/**
 * The feed detail answer: the article or video, its author, comment and like counts and whether
 * the user likes it. A non-zero {@code result} is an error answer.
 */
public class NewsInfoRsp {
    /**
     * The server's result key is read into errorCode; it is 0 when the key is missing.
     */
    @SerializedName("result")
    private int errorCode;
    @SerializedName("content_id")
    private String contentId = "";
    @SerializedName("content_type")
    private int contentType;
    @SerializedName("source_type")
    private String sourceType;
    @SerializedName("source_id")
    private String sourceId;
    @SerializedName("source")
    private String source;
    @SerializedName("comment_appid")
    private Integer commentAppid;
    @SerializedName("game_id")
    private Integer gameId;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("author")
    private String author;
    @SerializedName("author_id")
    private String authorId;
    @SerializedName("author_icon")
    private String authorIcon;
    @SerializedName("content_date")
    private String contentDate;
    @SerializedName("content_cover")
    private String contentCover;
    @SerializedName("video_source_type")
    private Integer videoSourceType;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("video_sec")
    private Long videoSec;
    @SerializedName("total_comment")
    private Integer totalComment;
    @SerializedName("hot_comment_count")
    private Integer hotCommentCount;
    @SerializedName("like_num")
    private Integer likeNum;
    /**
     * A Boolean, so a missing is_like reads as null rather than false.
     */
    @SerializedName("is_like")
    private Boolean isLike;

    public int getErrorCode() { return errorCode; }
    public String getContentId() { return contentId; }
    public int getContentType() { return contentType; }
    public String getSourceType() { return sourceType; }
    public String getSourceId() { return sourceId; }
    public String getSource() { return source; }
    public Integer getCommentAppid() { return commentAppid; }
    public Integer getGameId() { return gameId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getAuthor() { return author; }
    public String getAuthorId() { return authorId; }
    public String getAuthorIcon() { return authorIcon; }
    public String getContentDate() { return contentDate; }
    public String getContentCover() { return contentCover; }
    /**
     * The only setter, so a caller can replace the cover after parsing.
     */
    public void setContentCover(String contentCover) { this.contentCover = contentCover; }
    public Integer getVideoSourceType() { return videoSourceType; }
    public String getVideoUrl() { return videoUrl; }
    public Long getVideoSec() { return videoSec; }
    public Integer getTotalComment() { return totalComment; }
    public Integer getHotCommentCount() { return hotCommentCount; }
    public Integer getLikeNum() { return likeNum; }
    public Boolean getIsLike() { return isLike; }
}
