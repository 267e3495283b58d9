/*
 * Shows a menu dialog for a game tab and pins or unpins the game through the focus-area service.
 * The constructor attaches the helper to the owner's lifecycle; it joins TopicBus on create and
 * leaves on destroy. Callers set the game, its pin state and anchorId before calling showMenu.
 * showMenu stores the context and tab type, which the item listener later reads to post a share
 * topic, open the message box or call toggleTop. toggleTop flips the pin state at once, sends the
 * request, reverts the flip on error, and on success broadcasts GameTopChange so other subscribers
 * for the same game stay in sync.
 */
package com.tencent.wegame.moment.helper

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.AdapterView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.widget.MenuDialog
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.bus.TopicSubscribe
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.moment.MomentIds
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import retrofit2.Call

class MomentMenuHelper(lifecycleOwner: LifecycleOwner) : LifecycleObserver {
    /**
     * Local pin state, flipped before the request is sent and flipped back if it fails.
     */
    private var top = false
    private var gameId = 0L
    private var anchorId = 0L
    private var menuDialog: MenuDialog? = null
    private var context: Context? = null
    /**
     * Lets only one toggle request be in flight; both callbacks clear it.
     */
    private var requesting = false
    /**
     * Tab type from the last showMenu call, -1 until then.
     */
    private var type: Int = -1

    init {
        // If the owner is already past ON_CREATE, the lifecycle replays that event to the new
        // observer, so create() still registers with TopicBus.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        TopicBus.getInstance().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        TopicBus.getInstance().unregister(this)
    }

    @TopicSubscribe(topic = "GameTopChange")
    fun onGameTopChange(data: Map<String, Any?>) {
        // Values missing or of the wrong type fail the safe casts and the event is ignored.
        val gameId = data["gameId"] as? Long
        val top = data["top"] as? Boolean
        if (gameId != null && top != null) {
            // Updates only for this helper's game. It also receives its own broadcast from
            // toggleTop, where top already matches, so nothing changes.
            if (this.gameId == gameId && this.top != top) {
                this.top = top
            }
        }
    }

    fun setGameTop(gameId: Long, top: Boolean) {
        this.gameId = gameId
        this.top = top
    }

    fun setAnchorId(anchorId: Long){
        this.anchorId = anchorId
    }

    fun showMenu(context: Context?, type: Int) {
        if (context == null) {
            return
        }
        this.context = context
        this.type = type
        val items = ArrayList<MenuDialog.MenuItem>()
        // DATA and GAME tabs get one item with id 0; MOMENT tabs get id 0 plus id 1, whose label
        // depends on top; any other type gives an empty menu.
        if (type == GameTabType.DATA.value || type == GameTabType.GAME.value) {
            items.add(
                MenuDialog.MenuItem(
                    ResourceUtils.getString(MomentIds.item_comments_button_4), 0,
                    true
                )
            )
        } else if (type == GameTabType.MOMENT.value) {
            items.add(
                MenuDialog.MenuItem(
                    ResourceUtils.getString(MomentIds.common_menu_dialog), 0,
                    true
                )
            )
            val txt = ResourceUtils.getString(
                if (top)
                    MomentIds.page_up
                else
                    MomentIds.un_page_up
            )
            items.add(MenuDialog.MenuItem(txt, 1,  true))
        }
        // An open dialog is dismissed before it is replaced, so at most one is showing.
        if (menuDialog?.isShowing == true) {
            menuDialog?.dismiss()
        }

        menuDialog = MenuDialog(context, items.toTypedArray(), itemClickListener, anchorId, gameId)
        menuDialog?.show()
    }

    private fun toggleTop() {
        if (requesting) {
            return
        }
        requesting = true
        // Flipped before building the request so that tags reflects the new state: top going from
        // false to true sends tags 0.
        top = !top

        val fa = Area(0, 0, gameId)
        val param = ChangeMyFocusAreaParam()
        param.areas.add(fa)
        // 0 pins the game to the top, 1 removes it
        param.tags = if (top) 0 else 1
        val callback = object : ApiCallback<ChangeMyFocusAreaResponse> {
            override fun onResponse(
                call: Call<ChangeMyFocusAreaResponse>,
                response: ChangeMyFocusAreaResponse
            ) {
                // Any non-zero result undoes the flip. Result 2 shows a fixed message; other
                // results show the server message when there is one.
                if (response.result != 0) {
                    top = !top
                    if (response.result == 2) {
                        ToastUtils.show(ResourceUtils.getString(MomentIds.moment_menu_helper))
                    } else if (!TextUtils.isEmpty(response.errmsg)) {
                        ToastUtils.show(response.errmsg)
                    }
                } else {
                    // param.tags still holds the value that was sent, so the toast matches the
                    // action taken.
                    ToastUtils.show(
                        AppContextHolder.getContext().getString(
                            if (param.tags == 0)
                                MomentIds.game_top_success
                            else
                                MomentIds.game_untop_success
                        )
                    )
                    // Broadcasts the new state to other subscribers and asks the recommended games
                    // to refresh.
                    TopicBus.getInstance().post("GameTopChange", mapOf("gameId" to gameId, "top" to top))
                    TopicBus.getInstance().post("RefreshRecommendGame", null)
                }
                // Cleared on every response, success or not, so the next tap can send again.
                requesting = false
            }

            override fun onFailure(
                call: Call<ChangeMyFocusAreaResponse>,
                errorCode: Int,
                msg: String,
                t: Throwable
            ) {
                // A failed call also undoes the flip; errorCode 2 shows the same fixed message as
                // result 2.
                top = !top
                requesting = false
                if (errorCode == 2) {
                    ToastUtils.show(ResourceUtils.getString(MomentIds.moment_menu_helper))
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg)
                }
            }
        }
        val call =
            ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
                .create(ChangeMyFocusAreaService::class.java)
                .postReq(param)
        // NetworkOnly mode, so the outcome always comes from the server; the cache key is built
        // from the request.
        CacheHttp.request(
            call, CacheMode.NetworkOnly, callback,
            ChangeMyFocusAreaResponse::class.java,
            CacheHttp.buildCacheKey(call.request(), "")
        )
    }

    /**
     * Acts on the item id and the type stored by showMenu. Id 0 posts MomentShareClick for DATA or
     * GAME tabs, or opens the message box for MOMENT tabs; id 1 toggles the pin.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        if (id == 0L) {
            if (type == GameTabType.DATA.value) {
                TopicBus.getInstance().post("MomentShareClick", mapOf("type" to GameTabType.DATA.value, "gameId" to gameId.toString()))
            } else if (type == GameTabType.GAME.value) {
                TopicBus.getInstance().post("MomentShareClick", mapOf("type" to GameTabType.GAME.value, "gameId" to gameId.toString()))
            } else if(type == GameTabType.MOMENT.value){
                // The route is the app page scheme followed by ://msgbox, opened from the context
                // stored by showMenu.
                AppRouter.getInstance().open(context as Activity, "${context?.resources?.getString(MomentIds.app_page_scheme)}://msgbox")
            }
        } else if (id == 1L) {
            toggleTop()
        }
    }
}
