package com.tencent.wegame.framework.moment.theme

/** Look of the feed cards of one list, held by its [com.tencent.wegame.framework.moment.FeedContext]. */
open class FeedTheme
