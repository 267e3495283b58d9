/*
 * Gson fills feedVideoInfo from the video_info key. getCoverImage returns
 * FeedVideoInfo.getContentCover, or null when video_info is absent, so a ParentFeedsEntity caller
 * can get a null cover.
 */
package com.tencent.wegame.main.feeds.entity;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.service.business.bean.ParentFeedsEntity;

/** A video feed entry: layout_type 2, 5 and 12. */
public class VideoFeedsEntity extends ParentFeedsEntity {
    @SerializedName("video_info")
    private FeedVideoInfo feedVideoInfo;

    public FeedVideoInfo getFeedVideoInfo() { return feedVideoInfo; }
    public void setFeedVideoInfo(FeedVideoInfo feedVideoInfo) { this.feedVideoInfo = feedVideoInfo; }

    @Override
    public String getCoverImage() {
        return feedVideoInfo == null ? null : feedVideoInfo.getContentCover();
    }
}
