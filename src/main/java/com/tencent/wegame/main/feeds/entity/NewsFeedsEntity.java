/*
 * Gson fills feedNewsInfo from the news_info key, and getCoverImage hands its content cover to
 * ParentFeedsEntity callers. When news_info is absent, getCoverImage returns null rather than
 * throwing.
 */
package com.tencent.wegame.main.feeds.entity;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.service.business.bean.ParentFeedsEntity;

/** A news (article) feed entry: layout_type 1, 4 and 11. */
public class NewsFeedsEntity extends ParentFeedsEntity {
    @SerializedName("news_info")
    private FeedNewsInfo feedNewsInfo;

    public FeedNewsInfo getFeedNewsInfo() { return feedNewsInfo; }
    public void setFeedNewsInfo(FeedNewsInfo feedNewsInfo) { this.feedNewsInfo = feedNewsInfo; }

    @Override
    public String getCoverImage() {
        return feedNewsInfo == null ? null : feedNewsInfo.getContentCover();
    }
}
