/*
 * A plain record of one ad. @Keep stops code shrinking from removing or renaming its fields, and
 * every field is nullable, so callers must handle any of them being absent.
 */
package com.tencent.wegame.main.ads

import androidx.annotation.Keep

/**
 * One promotional ad from the ads query. [ads_type] picks how it shows: "activities_hang" (floating
 * view with [pic_url]), "new_user_gift" (gift dialog with [pic_url_bg], [pic_url_gift],
 * [present_title]) or "ads_new_jump" (opens [jump_scheme] at once). A tap opens [jump_scheme]
 * (app route) or [jump_url] (web page).
 */
@Keep
class OptAdsInfo {
    var ads_type: String? = null
    var pic_url: String? = null
    var pic_url_bg: String? = null
    var pic_url_gift: String? = null
    var present_title: String? = null
    var jump_scheme: String? = null
    var jump_url: String? = null
}
