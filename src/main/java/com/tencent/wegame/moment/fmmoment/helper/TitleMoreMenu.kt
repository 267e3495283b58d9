/*
 * Shows a one-item menu dialog on a feed card and, on tap, posts a delete or report request for
 * the feed. Whether the menu is the owner's (menuType equal to TitleAdapter.MENU_OWN) picks the
 * item label, the backend path and the success text together. The reply only produces a toast;
 * nothing here changes the list. OwnerProfileNavigator separately opens a user's page by route.
 */
package com.tencent.wegame.moment.fmmoment.helper

import android.content.Context
import android.widget.AdapterView
import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.core.widget.MenuDialog
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.fmmoment.MomentContext
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import com.tencent.wegame.moment.fmmoment.title.TitleAdapter
import com.fire.gamer.R
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.ResponseBase
import infra.network.cachehttp.mode.CacheMode
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url
import java.lang.ref.WeakReference

/** Whose feed the title menu is about: the feed and the list ([MomentContext]) it shows in. */
class TitleOwnerParams(val momentContext: MomentContext, val feed: FeedBean)

/**
 * The "more" menu of a feed card: report the feed (others' feeds) or delete it (own feeds,
 * [TitleAdapter.MENU_OWN]); the request goes to the backend with the feed's iid, game and the list
 * scene, and a toast tells the result.
 */
class TitleMoreMenu {

    interface Api {
        @POST
        fun post(@Url url: String, @Body body: JsonObject): Call<ResponseBase>
    }

    fun show(contextRef: WeakReference<Context>, feed: FeedBean, cancelable: Boolean, params: TitleOwnerParams, menuType: Int, scene: Int) {
        // The context is held weakly; once it is gone, no dialog is shown.
        val context = contextRef.get() ?: return
        val own = menuType == TitleAdapter.MENU_OWN
        val item = MenuDialog.MenuItem(context.getString(if (own) R.string.moment_feed_delete else R.string.moment_feed_report), 0, true)
        // The listener ignores which row was clicked, so any click in the list sends the request.
        val dialog = MenuDialog(context, arrayOf(item), AdapterView.OnItemClickListener { _, _, _, _ ->
            send(if (own) "mwg_feeds_proxy/del_feed" else "mwg_feeds_proxy/report_feed", feed, params, scene,
                if (own) R.string.moment_feed_deleted else R.string.moment_feed_reported)
        }, 0L, params.momentContext.getGameId())
        dialog.setCancelable(cancelable)
        dialog.show()
    }

    /**
     * done is the string resource shown on success; scene goes into the body as the caller gave
     * it.
     */
    private fun send(path: String, feed: FeedBean, params: TitleOwnerParams, scene: Int, done: Int) {
        val body = JsonObject().apply {
            addProperty("iid", feed.iid)
            addProperty("game_id", feed.game_id)
            addProperty("scene", scene)
        }
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE).create(Api::class.java).post(path, body)
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<ResponseBase> {
            override fun onResponse(call: Call<ResponseBase>, response: ResponseBase) {
                // Success is result 0. The success text is resolved through the list's
                // RecyclerView context, not the dialog's. A non-zero result shows the backend's
                // errmsg, or an empty toast when errmsg is null.
                if (response.result == 0) ToastUtils.show(params.momentContext.recyclerView.context.getString(done))
                else ToastUtils.show(response.errmsg ?: "")
            }

            override fun onFailure(call: Call<ResponseBase>, code: Int, msg: String, t: Throwable) {
                // A transport failure toasts its message as given.
                ToastUtils.show(msg)
            }
        })
    }
}

/** Opens a user's page (route personal_page?userId=). */
object OwnerProfileNavigator {
    /**
     * The uid is appended as it is after the page scheme read from MomentIds.app_page_scheme.
     */
    fun open(context: Context, uid: String) {
        AppRouter.getInstance().open(context, context.getString(MomentIds.app_page_scheme) + "://personal_page?userId=" + uid)
    }
}
