/*
 * Game record returned by the info request. GamePackageView shows it only when status is 1 or 2,
 * and it parses game_id as a number, using -1 when that fails.
 */
package com.tencent.wegame.moment.community

import androidx.annotation.Keep

@Keep
class MobileGameInfo {
    var game_id: String = ""
    var name: String = ""
    var status = 0
    var pic_icon: String = ""
    var pic_back: String = ""
    var slogan: String = ""
    var apk_name: String = ""
    var begin_note_time: Long = 0
    var end_note_time: Long = 0
    var preorder_timestamp: Long = 0

    var download_info: DownloadInfo? = null
}
