/*
 * The fields start at 0 or empty and are set by the caller; @Keep stops shrinking from renaming
 * them.
 */
package com.tencent.wegame.main.ads

import androidx.annotation.Keep

/** The ads query: platform (1 = Android), app version code, user id ("" when logged out), install channel. */
@Keep
class OptAdsRequest {
    var platform: Int = 0
    var version: String = ""
    var uid: String = ""
    var channalId: String = ""
}
