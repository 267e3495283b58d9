package com.tencent.wegame.framework.moment.praise

/** Praise of a feed (an article, video or moment): backend path praise/feed_praise. */
class FeedPraiseRequest : PraiseRequest() {
    override val path: String = "praise/feed_praise"
}
