/*
 * Gson model of a video entry's video_info object, held by VideoFeedsEntity, whose getCoverImage
 * returns this object's contentCover. Gson fills the fields directly by their SerializedName keys,
 * not through the setters. So a missing or null numeric key leaves the primitive at 0, and a
 * missing string stays null. The setters serve code that builds an entry by hand.
 */
package com.tencent.wegame.main.feeds.entity;

import com.google.gson.annotations.SerializedName;

/** What a video feed entry shows: title, cover, length in seconds, where the video plays from. */
public class FeedVideoInfo {
    @SerializedName("title")
    private String title;
    @SerializedName("source_publish_time")
    private long sourcePublishTime;
    @SerializedName("content_cover")
    private String contentCover;
    @SerializedName("source")
    private String source;
    @SerializedName("video_source_type")
    private int videoSourceType;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("video_sec")
    private long videoSec;
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("comment_num")
    private int commentNum;
    @SerializedName("scheme")
    private String scheme;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public long getSourcePublishTime() { return sourcePublishTime; }
    public void setSourcePublishTime(long sourcePublishTime) { this.sourcePublishTime = sourcePublishTime; }
    public String getContentCover() { return contentCover; }
    public void setContentCover(String contentCover) { this.contentCover = contentCover; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public int getVideoSourceType() { return videoSourceType; }
    /**
     * Takes a boxed value so a nullable number can be passed, and stores null as 0; for example,
     * setVideoSourceType(null) makes getVideoSourceType() return 0.
     */
    public void setVideoSourceType(Integer videoSourceType) { this.videoSourceType = videoSourceType == null ? 0 : videoSourceType; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public long getVideoSec() { return videoSec; }
    /**
     * The same null-to-0 rule applies to the length: setVideoSec(null) makes getVideoSec() return
     * 0L, which reads the same as a zero-second video.
     */
    public void setVideoSec(Long videoSec) { this.videoSec = videoSec == null ? 0L : videoSec; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public int getCommentNum() { return commentNum; }
    public void setCommentNum(Integer commentNum) { this.commentNum = commentNum == null ? 0 : commentNum; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
}
