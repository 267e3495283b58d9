package com.tencent.wegame.moment.fmmoment.models

/**
 * A feed whose type this app version can't show: the card shows the "not supported" text (or the
 * error text when the feed has no iid).
 */
class FeedUndefineBean : FeedBean()
