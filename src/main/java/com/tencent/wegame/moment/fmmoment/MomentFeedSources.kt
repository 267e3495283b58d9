/*
 * Feed list data sources that share one request shape. MomentFeedSource.load turns the args bundle
 * into a JSON body and adds the cursor and page size. It POSTs the body without cache to the
 * subclass's path through the profile server's Retrofit service, then maps the response to a page
 * for the list. Subclasses only choose the path. A title view for game feed lists sits alongside.
 */
package com.tencent.wegame.moment.fmmoment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.Keep
import com.fire.gamer.R
import com.google.gson.JsonObject
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.dslist.DSListRequest
import com.tencent.wegame.main.moment_api.MomentApi
import com.tencent.wegame.main.moment_api.MomentScene
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.ResponseBase
import infra.network.cachehttp.mode.CacheMode
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * A moment feed list from the backend: POSTs the list's request arguments (numbers, strings and
 * booleans of the args bundle) with the page cursor ("next") and page size ("count") to [path] and
 * reads the page's feeds, next cursor and end flag.
 */
abstract class MomentFeedSource : DSListRequest {

    @Keep
    class Rsp : ResponseBase() {
        var feeds: List<FeedBean>? = null
        var next: String = ""
        /**
         * Defaults to true, so a response without is_finish reads as the last page.
         */
        var is_finish: Boolean = true
    }

    interface Protocol {
        @POST
        fun req(@Url url: String, @Body req: JsonObject): Call<Rsp>
    }

    /** Backend path of the list with [args]. */
    abstract fun path(args: Bundle): String

    override fun load(context: Context, args: Bundle, cursor: String, callback: DSListRequest.Callback<DSListRequest.Page?>) {
        val body = JsonObject()
        // Only number, string and boolean values are sent; other bundle values such as nested
        // bundles or lists are left out. E.g. gameId 42 and feedOrder 1 become
        // {"gameId":42,"feedOrder":1,...}.
        for (key in args.keySet()) {
            when (val value = args.get(key)) {
                is Number -> body.addProperty(key, value)
                is String -> body.addProperty(key, value)
                is Boolean -> body.addProperty(key, value)
            }
        }
        // Added after the args, so these two keys replace any same-named args.
        body.addProperty("next", cursor)
        body.addProperty("count", PAGE_SIZE)
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
            .create(Protocol::class.java).req(path(args), body)
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<Rsp> {
            override fun onResponse(call: Call<Rsp>, response: Rsp) {
                // A nonzero result reports the server's code and message with no page. Success
                // passes the feeds (an empty list when absent), the next cursor, and more as the
                // inverse of is_finish.
                if (response.result != 0) {
                    callback.onResult(response.result, response.errmsg, null)
                } else {
                    callback.onResult(0, null, DSListRequest.Page(response.feeds ?: emptyList(), response.next, !response.is_finish))
                }
            }

            override fun onFailure(call: Call<Rsp>, code: Int, msg: String, t: Throwable) {
                // Transport failures pass their code and message with a null page, which the list
                // treats as a failed load.
                callback.onResult(code, msg, null)
            }
        })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}

/** The follow, recommended and home feed lists (by the args' "scene"). */
class MomentListSource : MomentFeedSource() {
    /**
     * Any scene other than follow or recommend goes to the home feeds.
     */
    override fun path(args: Bundle) = when (args.getInt("scene")) {
        MomentScene.followScene -> "mwg_feeds_proxy/get_follow_feeds"
        MomentScene.recommendScene -> "mwg_feeds_proxy/get_recommend_feeds"
        else -> "mwg_feeds_proxy/get_home_feeds"
    }
}

/** The feeds of a game ("gameId", "feedOrder"). */
class GameMomentSource : MomentFeedSource() {
    override fun path(args: Bundle) = "mwg_feeds_proxy/get_game_feeds"
}

/** The feeds of a topic ("topicId", "feedOrder"). */
class TopicMomentSource : MomentFeedSource() {
    override fun path(args: Bundle) = MomentApi.momentFeedsUrl()
}

/** The feeds of a user ("ownerId"). */
class UserMomentSource : MomentFeedSource() {
    override fun path(args: Bundle) = "mwg_feeds_proxy/get_user_feeds"
}

/** The title line over a game's feed list. */
class GameMomentHeader(context: Context) : TextView(context) {
    init {
        gravity = Gravity.CENTER_VERTICAL
        // 12dp of padding on every side, in pixels.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setText(R.string.moment_game_feeds_title)
    }
}
