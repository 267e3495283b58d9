/*
 * Report fields sent with a game download; each one defaults to zero.
 */
package com.tencent.wegame.main.download_api

import androidx.annotation.Keep

@Keep
class ReportGameParam {
    var area_id: Int = 0
    var game_id: Int = 0
    var type: Int = 0
    var from: Int = 0
}
