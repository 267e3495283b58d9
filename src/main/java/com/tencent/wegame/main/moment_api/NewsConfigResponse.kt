/*
 * Gson model of the info page config; InfoFlowController treats it as loaded only when the
 * inherited result is 0. banners and tabs stay null when their keys are missing, while each banner
 * and tab field starts as an empty string.
 */
package com.tencent.wegame.main.moment_api

import com.google.gson.annotations.SerializedName
import infra.network.cachehttp.ResponseBase

/** A game's news page settings: its banners and news tabs. */
class NewsConfigResponse : ResponseBase() {
    @SerializedName("banners")
    var banners: List<NewsConfigBanner>? = null

    /** The news tabs of the game info page. */
    @SerializedName("tabs")
    var tabs: List<NewsConfigTabs>? = null
}

/** One banner: its picture and the scheme a tap opens. */
class NewsConfigBanner {
    @SerializedName("image")
    var image: String = ""

    @SerializedName("scheme")
    var scheme: String = ""
}

/** One news tab: its title and the list parameter its page requests with. */
class NewsConfigTabs {
    @SerializedName("name")
    var name: String = ""

    @SerializedName("param")
    var param: String = ""
}
