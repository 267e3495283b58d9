/*
 * Reply to the ads query: code 0 means success, and data holds the entries.
 */
package com.tencent.wegame.main.ads

import androidx.annotation.Keep

@Keep
class OptAdsResponse {
    var msg: String? = null
    var code: Int = -1
    var data: MutableList<OptAdsInfo> = mutableListOf()
}
