/*
 * Request and response models of three community calls. MomentTabsService posts a TabRequestParam
 * as JSON and gets TabInfo, and GetGameLoopBannerService posts a GameLoopBannerParam and gets
 * GameLoopBannerInfo. GetGiftService sends game_id and tab_status as GET query values. The first
 * two answers extend ResponseBase, while GetGiftResponse carries its own code and msg. BannerBean
 * is the common supertype of BigEventBean and MatchInfo.
 */
package com.tencent.wegame.moment.community.protocol

import infra.network.cachehttp.ResponseBase
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/** One category tab of a game community: its title, id and the tag its feed is filtered by. */
class CateInfo {
    var category_name: String? = null
    var category_id: String? = null
    var game_category: String? = null
}

/** A built-in tab of the community besides the game's categories ([type] picks its page). */
class OtherTabInfo {
    var name: String? = null
    var type: Int = 0
    var category_id: Int = 0
}

/** The categories of one game. */
class GameCateInfo {
    var cate_info: List<CateInfo>? = null
}

/** The community's tabs: built-in ones, the game's categories and the order of their ids. */
class TabInfo : ResponseBase() {
    var other_tab_info: List<OtherTabInfo>? = null
    var game_info: List<GameCateInfo>? = null
    /**
     * These are String ids, the same type as CateInfo.category_id, whereas
     * OtherTabInfo.category_id is an Int.
     */
    var sorted_category_id: List<String>? = null
}

/**
 * Body of MomentTabsService.query: the game ids go as a list of strings, even for one game.
 */
class TabRequestParam(val game_id: ArrayList<String>, val tgpid: Long)

interface MomentTabsService {
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("proxy/index/wegameapp_gamesvr/get_moment_tabs")
    fun query(@Body param: TabRequestParam): Call<TabInfo>
}

/** A card of the community's event banner (an event or a match). */
open class BannerBean

/** A game event: type 2 is a post (publish time, comments), others run from start to end (seconds). */
class BigEventBean : BannerBean() {
    var pic: String? = null
    var title: String? = null
    var type_name: String? = null
    var type: Int = 0
    var link: String = ""
    /**
     * publish_time is text, unlike the numeric start_time and end_time.
     */
    var publish_time: String? = null
    var comment_num: Int = 0
    var start_time: Long = 0
    var end_time: Long = 0
}

/** One team of a match. */
class TeamInfo {
    var short_name: String? = null
    var logo: String? = null
    var score: Int = 0
}

/** A live match of two teams. */
class MatchInfo : BannerBean() {
    var match_title: String? = null
    var viewer_num: Int = 0
    var match_scheme: String = ""
    var scheme_all: String = ""
    var team_list: List<TeamInfo>? = null
}

/**
 * Body of GetGameLoopBannerService.postReq; here game_id is an Int, not a string as in
 * TabRequestParam.
 */
class GameLoopBannerParam(val type: Int, val game_id: Int)

/** The community's banner: events and a live match. */
class GameLoopBannerInfo : ResponseBase() {
    var event_list: List<BigEventBean>? = null
    /**
     * A single match or null, unlike the list of events.
     */
    var match_info: MatchInfo? = null
}

interface GetGameLoopBannerService {
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("proxy/index/wegameapp_gamesvr/get_game_loop_banner")
    fun postReq(@Body param: GameLoopBannerParam): Call<GameLoopBannerInfo>
}

/** The game's gift offer: its text, how many are left and where to get one. */
class GiftData {
    var showDesc: String? = null
    var leftNum: Int = 0
    var goUrl: String = ""
}

/**
 * Not a ResponseBase, so callers read code here instead of an inherited result.
 */
class GetGiftResponse {
    var code: Int = 0
    var msg: String? = null
    var data: GiftData? = null
}

interface GetGiftService {
    @GET("gift/get_game_gift")
    fun query(@Query("game_id") gameId: Int, @Query("tab_status") tabStatus: Int): Call<GetGiftResponse>
}
