/*
 * Loads pages of short video feeds. Each load posts the request and keeps the server's next cursor
 * for the following page. It turns each JSON feed into a UGC or video bean by its ugc flag, and
 * returns the items registered for the ShortVideo scene with a has-more flag. The cursor lives in
 * the instance, so pages follow each other only within one source.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.list.ListDataSource
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import com.tencent.wegame.moment.fmmoment.models.FeedUgcBean
import com.tencent.wegame.moment.fmmoment.models.FeedVideoBean
import ext.lib.listview.factory.ItemFactoryRegistry
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.ResponseBase
import infra.network.cachehttp.mode.CacheMode
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The short videos of the list page: POSTs iid, game_id, user_id, position (and the page cursor)
 * to "mwg_feeds_proxy/get_short_video_list"; each feed with "ugc" true becomes a [FeedUgcBean],
 * the others [FeedVideoBean]s, shown through the items registered for scene "ShortVideo".
 */
class ShortVideoListSource : ListDataSource {

    @Keep
    class Rsp : ResponseBase() {
        var feeds: JsonArray? = null
        var next: String = ""
        /**
         * When the reply lacks is_finish, this default ends paging, because has-more is its
         * negation.
         */
        var is_finish: Boolean = true
    }

    interface Protocol {
        @POST("mwg_feeds_proxy/get_short_video_list")
        fun req(@Body req: JsonObject): Call<Rsp>
    }

    /**
     * An empty cursor asks for the first page, and a refresh resets it to empty.
     */
    private var next = ""

    override fun load(context: Context, params: Map<String, Any?>, isRefresh: Boolean, callback: ListDataSource.Callback) {
        if (isRefresh) next = ""
        val body = JsonObject()
        for (key in listOf("iid", "game_id", "user_id", "position")) {
            // Only Number and String values are copied; null or other types are left out. For
            // example, {iid:"a", game_id:26, position:null} sends only iid, game_id and next.
            when (val v = params[key]) {
                is Number -> body.addProperty(key, v)
                is String -> body.addProperty(key, v)
            }
        }
        body.addProperty("next", next)
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE).create(Protocol::class.java).req(body)
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<Rsp> {
            override fun onResponse(call: Call<Rsp>, response: Rsp) {
                if (response.result != 0) {
                    // On an error result the cursor is not advanced, so the next load asks for the
                    // same page again.
                    callback.onResult(response.result, response.errmsg ?: "", null)
                    return
                }
                next = response.next
                val gson = ServiceRequestBuilder.getGson()
                val items = (response.feeds ?: JsonArray()).mapNotNull { e ->
                    val o = e.asJsonObject
                    // A missing or false ugc field parses the feed as a FeedVideoBean.
                    val ugc = o.get("ugc")?.asBoolean == true
                    val bean: FeedBean = gson.fromJson(o, if (ugc) FeedUgcBean::class.java else FeedVideoBean::class.java)
                    // mapNotNull drops any feed for which the registry returns no item.
                    ItemFactoryRegistry.getInstance().createItem(context, bean, "ShortVideo")
                }
                callback.onResult(0, "", ListDataSource.Result(items, !response.is_finish))
            }

            override fun onFailure(call: Call<Rsp>, code: Int, msg: String, t: Throwable) {
                callback.onResult(code, msg, null)
            }
        })
    }
}
