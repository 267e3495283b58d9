package com.tencent.wegame.main.moment_api

/** Backend paths of the moment feed lists (relative to the backend base URL). */
object MomentApi {
    /** All feeds of a topic, in the order the request names ("feedOrder"). */
    @JvmStatic
    fun momentFeedsUrl(): String = "mwg_feeds_proxy/universal_get_topic_feeds"

    /** The picked (elite) feeds of a topic. */
    @JvmStatic
    fun eliteFeedsUrl(): String = "mwg_feeds_proxy/universal_get_topic_elite_feeds"
}
