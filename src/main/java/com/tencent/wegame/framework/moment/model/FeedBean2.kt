package com.tencent.wegame.framework.moment.model

/**
 * Base of the feed beans the feed cards show: the card picks its content section by [feedType],
 * or by [forwardType] when the feed is a forward of another one.
 */
abstract class FeedBean2 {
    abstract val isForward: Boolean
    abstract val forwardType: Int
    abstract val feedType: Int
}
