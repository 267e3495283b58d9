/*
 * Pairs each content kind with the integer code sent to the server; the detail screens pass code()
 * as their content type.
 */
package com.tencent.wegame.main.feeds.entity;

/** The kinds of feed content (BaseFeedsInfo.contentType) by their server code. */
public enum FeedContentType {
    ArticalNews(1),
    Video(2);

    private final int code;

    FeedContentType(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
