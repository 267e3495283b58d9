/*
 * Read-only model with no setters or constructor, so every field comes from Gson and stays null
 * when its key is absent. OperateAcitiveFeedsEntity.getCoverImage returns contentCover as the
 * entry's cover.
 */
package com.tencent.wegame.main.feeds.entity;

import com.google.gson.annotations.SerializedName;

/** What a promotion (operating activity) entry shows and where its tap leads. */
public class OperateAcitiveInfo {
    @SerializedName("title")
    private String title;
    @SerializedName("label")
    private String label;
    @SerializedName("content_cover")
    private String contentCover;
    @SerializedName("jump_url")
    private String jumpUrl;

    public String getTitle() { return title; }
    public String getLabel() { return label; }
    public String getContentCover() { return contentCover; }
    public String getJumpUrl() { return jumpUrl; }
}
