/*
 * Maps a news entry's display fields as Gson parses them, with a getter and setter per field. The
 * comment count is a primitive int, so it is 0 when absent.
 */
package com.tencent.wegame.main.feeds.entity;

import com.google.gson.annotations.SerializedName;

/** What a news feed entry shows: title, author, game, cover, publish time (epoch seconds). */
public class FeedNewsInfo {
    @SerializedName("title")
    private String title;
    @SerializedName("author")
    private String author;
    @SerializedName("author_icon")
    private String authorIcon;
    /**
     * A primitive long, so a missing publish time reads as 0.
     */
    @SerializedName("source_publish_time")
    private long sourcePublishTime;
    @SerializedName("content_cover")
    private String contentCover;
    @SerializedName("source")
    private String source;
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("comment_num")
    private int commentNum;
    @SerializedName("scheme")
    private String scheme;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getAuthorIcon() { return authorIcon; }
    public void setAuthorIcon(String authorIcon) { this.authorIcon = authorIcon; }
    public long getSourcePublishTime() { return sourcePublishTime; }
    public void setSourcePublishTime(long sourcePublishTime) { this.sourcePublishTime = sourcePublishTime; }
    public String getContentCover() { return contentCover; }
    public void setContentCover(String contentCover) { this.contentCover = contentCover; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public int getCommentNum() { return commentNum; }
    /**
     * Takes an Integer so a boxed value can be passed straight in: null stores 0, and 12 stores
     * 12.
     */
    public void setCommentNum(Integer commentNum) { this.commentNum = commentNum == null ? 0 : commentNum; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
}
