/*
 * Declares the request bodies, reply shapes and Retrofit endpoints for a live room's info, its
 * viewer and follower numbers, recommended lives and the watch report. Replies are plain classes
 * filled from JSON, and each signals success through its result field. ChatInfoDetail and
 * StreamUrls are Serializable so that a room can travel in a Bundle; ChatRoomFragment reads it
 * back from the "chatRoomInfo" argument.
 */
package com.tencent.wegame.livestream.protocol

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import java.io.Serializable

/*
 * What the live chat room (ChatRoomActivity) asks of the backend: room info, live numbers,
 * recommended lives and the watch report. Each goes through ServiceRequestBuilder and CacheHttp.
 */

/** Room info request: the live (videoId of the chat_room route) to show. */
class ChatRoomInfoParam {
    var live_id: Long = 0
}

/** Play addresses sent with the room info; the player plays [urls]. */
class StreamUrls : Serializable {
    var urls: List<LiveStreamUrl>? = null
}

/** A live room: its anchor, game, chat room, stream and whether the user follows it. [result] 0 is success. */
class ChatInfoDetail : Serializable {
    var result: Int? = null
    var live_id: Long? = null
    /**
     * ChatRoomFragment joins this room, and a null id there becomes room 0.
     */
    var chat_roomid: Long? = null
    /** 6: the stream is fetched separately (get_live_stream). */
    var live_type: Int? = null
    var room_name: String? = null
    var room_pic: String? = null
    var owner_name: String? = null
    var owner_pic: String? = null
    var tgpid: Long? = null
    var gameid: Int? = null
    /** 1 when the user follows (subscribes to) the anchor. */
    var is_subcribe: Int? = null
    var is_free_flow: Int? = null
    /** When the anchor was last live (seconds), shown with the recommendations. */
    var last_livetime: Long? = null
    /**
     * Turned into play strings by LiveVideoHelper.toStreamList, which drops entries whose url is
     * null.
     */
    var stream_urls: StreamUrls? = null

    /**
     * Prints only the ids, room name and type, leaving out names of people, pictures and the
     * follow state.
     */
    override fun toString() = "ChatInfoDetail(live_id=$live_id, room=$room_name, chat_roomid=$chat_roomid, live_type=$live_type)"
}

/**
 * Posts ChatRoomInfoParam as a JSON body and reads the room back as a ChatInfoDetail.
 */
interface GetRoomInfoProtocol {
    @POST("live/get_room_info")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun getRoomInfo(@Body param: ChatRoomInfoParam): Call<ChatInfoDetail>
}

class LiveNumInfoParam(val live_id: Long)

/** Viewers and followers of a live. */
class LiveNumInfoResult {
    /**
     * Starts at -1, so the result reads as success only when a reply sets it to 0.
     */
    var result: Int = -1
    var watch_num: Int = 0
    var follows_num: Int = 0
}

/**
 * Posts the live id as a JSON body; a reply that never arrives leaves both counts at 0.
 */
interface GetLiveNumInfoProtocol {
    @POST("live/get_live_num_info")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun getLiveNumInfo(@Body param: LiveNumInfoParam): Call<LiveNumInfoResult>
}

/** Recommended lives of game [game_id], [num] of them. */
class GetRecommandLiveParam(val game_id: Int, val num: Int)

/** One recommended live. */
class RecommandLive {
    /**
     * Placed into the chat_room route as videoId when WGLivePlayerRecView lines are tapped.
     */
    var live_id: Long = 0
    var room_name: String? = null
    var owner_name: String? = null
    var room_pic: String? = null
}

/**
 * WGLivePlayerRecView reads lives and treats null as having no recommendations.
 */
class GetRecommandLiveListResult {
    var result: Int = -1
    var lives: List<RecommandLive>? = null
}

/**
 * Form-encoded with one field, unlike the JSON-body endpoints beside it, so the caller serializes
 * GetRecommandLiveParam itself.
 */
interface GetRecommandLiveListProtocol {
    /** [param]: the GetRecommandLiveParam as JSON. */
    @FormUrlEncoded
    @POST("live/get_recommend_live_list")
    fun getRecLiveList(@Field("param") param: String): Call<GetRecommandLiveListResult>
}

/**
 * Sends live ids as strings, although live ids elsewhere in these classes are Long.
 */
class ReportWatchLiveParam(val live_ids: List<String>)

class ReportWatchLiveResult {
    var result: Int = -1
}

/**
 * Posts the watched ids as a JSON body; only result comes back.
 */
interface ReportWatchLiveProtocol {
    @POST("live/report_watch_live")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun report(@Body param: ReportWatchLiveParam): Call<ReportWatchLiveResult>
}
