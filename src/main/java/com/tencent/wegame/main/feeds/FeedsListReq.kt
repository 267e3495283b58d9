/*
 * A mutable request body; SerializedName fixes the wire name of each of the four fields, and all
 * of them start at zero or empty, so an unset cursor asks from the start.
 */
package com.tencent.wegame.main.feeds

import com.google.gson.annotations.SerializedName

/**
 * Body of the feed list requests: the user ([tgpid], 0 for guests), the page kind (1: home),
 * [getType] (0: the list as last stored, 1: new recommendations) and the paging cursor [nextPos]
 * (the content id of the last entry shown; "" from the start).
 */
class FeedsListReq {
    @SerializedName("tgpid")
    var tgpid: Long = 0L

    @SerializedName("page_type")
    var pageType: Int = 0

    @SerializedName("get_type")
    var getType: Int = 0

    @SerializedName("next_pos")
    var nextPos: String = ""
}
