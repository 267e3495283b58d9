/*
 * Plain Gson model of one follow recommendation; every field except type may be null.
 */
package com.tencent.wegame.moment.fmmoment.models

/** A follow recommendation in the follow feed; [type] 1, 2 or other picks its card layout. */
class FollowBean {
    var type: Int = 0
    var uid: String? = null
    var name: String? = null
    var icon: String? = null
}
