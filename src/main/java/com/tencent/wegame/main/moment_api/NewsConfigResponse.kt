package com.tencent.wegame.main.moment_api

import com.google.gson.annotations.SerializedName
import infra.network.cachehttp.ResponseBase

/** A game's news page settings: its banners. */
class NewsConfigResponse : ResponseBase() {
    @SerializedName("banners")
    var banners: List<NewsConfigBanner>? = null
}

/** One banner: its picture and the scheme a tap opens. */
class NewsConfigBanner {
    @SerializedName("image")
    var image: String = ""

    @SerializedName("scheme")
    var scheme: String = ""
}
