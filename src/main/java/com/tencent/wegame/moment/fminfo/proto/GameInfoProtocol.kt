/*
 * Retrofit declarations of the game info tab's two POST requests and their JSON bodies. The
 * request classes serialize under the snake-case names of their annotations. The list response
 * adds the page rows and paging fields to the common result fields of ResponseBase.
 */
package com.tencent.wegame.moment.fminfo.proto

import com.google.gson.annotations.SerializedName
import com.tencent.wegame.main.moment_api.NewsConfigResponse
import infra.network.cachehttp.ResponseBase
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The game info tab's requests: its page settings (banners, tabs) and one page of a tab's list. */
interface GameInfoProtocol {
    @POST("info/get_game_info_config")
    fun getConfig(@Body req: GameInfoConfigReq): Call<NewsConfigResponse>

    @POST("info/get_game_info_list")
    fun getList(@Body req: GameInfoListReq): Call<GameInfoListRsp>
}

/** Asks for a game's info page settings. */
class GameInfoConfigReq(@SerializedName("game_id") val gameId: Long)

/** Asks for the list of one info tab ([param] comes from the tab) from offset [start]. */
class GameInfoListReq(
    @SerializedName("game_id") val gameId: Long,
    @SerializedName("param") val param: String,
    @SerializedName("start") val start: Int
)

/** One page of an info list; [next] is the offset of the following page. */
class GameInfoListRsp : ResponseBase() {
    /**
     * Stays null when the JSON carries no list, so readers must handle a page without rows.
     */
    var list: List<GameInfoFlow>? = null
    var next: Int = 0
    var is_finish: Int = 0
    var svr_time: Long = 0
}
