/*
 * Holds the body of the feed detail request. Gson writes each field under its annotated name, and
 * the setters are the only way to fill them. contentId starts out empty rather than null, so an
 * unset id is still sent as a string.
 */
package com.tencent.wegame.main.feeds.detail;

import com.google.gson.annotations.SerializedName;

/** The feed detail request: which content, for which user (tgpid 0 when logged out). */
public class NewsInfoParam {
    @SerializedName("tgpid")
    private long tgpid;
    @SerializedName("content_id")
    private String contentId = "";
    @SerializedName("content_type")
    private int contentType;

    public void setTgpid(long tgpid) { this.tgpid = tgpid; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public void setContentType(int contentType) { this.contentType = contentType; }
}
