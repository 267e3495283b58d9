package com.tencent.wegame.moment.fmmoment

/** Order of a feed list, sent to the backend as "feedOrder". */
enum class FeedType(val value: Int) {
    /** Default ranking. */
    GENERAL(0),
    /** Newest first. */
    TIME(1),
    /** Picked (elite) feeds only. */
    ELITE(2),
    /** Newest hot feeds first. */
    NEW_HOT(3)
}
