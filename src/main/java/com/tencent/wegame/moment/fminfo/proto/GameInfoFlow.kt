/*
 * Data holders for the rows of a game info list page, filled from the response JSON. Every field
 * starts at an empty string, zero or null, so a field the server leaves out keeps that default.
 */
package com.tencent.wegame.moment.fminfo.proto

/**
 * One row of a game info list: an article (type 11, opened by [sid]) or a video (type 8, its
 * video id in the JSON [ext_info]); [svr_time] (seconds) is the server time of the page it came in.
 */
class GameInfoFlow {
    var iid: String = ""
    var sid: String = ""
    var type: Int = 0
    var title: String = ""
    var image: String = ""
    var is_top: Int = 0
    var ext_info: String = ""
    var feeds_data: GameInfoFeedsData? = null
    var svr_time: Long = 0
}

/** Feed figures of a row: publish [time] in milliseconds and the comment count text. */
class GameInfoFeedsData {
    var time: Long = 0
    var in_comm_num: String? = null
}

/** The extra data of a video row ([GameInfoFlow.ext_info]). */
class GameTabExt {
    var vid: String? = null
}
