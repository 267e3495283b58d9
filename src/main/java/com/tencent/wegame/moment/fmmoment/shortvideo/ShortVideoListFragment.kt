/*
 * A list fragment that shows short-video feed items and plays them one at a time. initList
 * publishes the fragment as a ShortVideoPlayerCallback under a context key and sets up an
 * auto-play controller on the recycler view. initView then adds a MomentContext to the adapter and
 * registers a factory that turns feed beans into video or UGC items. createPlayer builds one
 * shared VideoSource on first use and asks the player service for a player, which the fragment
 * keeps. Later key and visibility events go to that player or to the controller. onDestroy
 * releases the moment context and the image listener.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import com.tencent.wegame.autoplay.AutoPlayConfig
import com.tencent.wegame.autoplay.AutoPlayRecyclerViewController
import com.tencent.wegame.list.BaseListFragment
import com.tencent.wegame.list.ListDataSource
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.fmmoment.FeedEventListener
import com.tencent.wegame.moment.fmmoment.MomentContext
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import com.tencent.wegame.moment.fmmoment.models.FeedUgcBean
import com.tencent.wegame.moment.fmmoment.models.FeedVideoBean
import com.tencent.wegame.moment.fmmoment.shortvideo.view.WGShortVideoCompleteView
import com.tencent.wegame.moment.fmmoment.shortvideo.view.WGShortVideoTitleView
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol
import com.tencent.wegame.video.source.VideoSource
import com.tencent.wegame.video.config.VideoUtils
import com.tencent.wegame.video.config.style.PlayerStyle
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.moment.FeedContext
import com.tencent.wegame.player.PlayerType
import com.tencent.wegame.videoplayer.common.player.VideoPlayer
import ext.lib.listview.core.adapter.ItemFactory
import ext.lib.listview.core.item.BaseItem
import lib.framework.adapter.core.base.BaseViewHolder
import ext.lib.listview.factory.ItemFactoryRegistry
import infra.platform.service.manager.ServiceManager

import com.tencent.wegame.moment.fmmoment.shortvideo.item.UgcItem
import com.tencent.wegame.moment.fmmoment.shortvideo.item.VideoItem

class ShortVideoListFragment : BaseListFragment(), FeedEventListener, ShortVideoPlayerCallback {

    private lateinit var momentContext: MomentContext

    /**
     * Built once by the first createPlayer call and reused for every later player; it holds
     * playerImageListener until onDestroy clears it.
     */
    private var playerConfig: VideoSource? = null

    /**
     * Only the player from the latest createPlayer call is kept, and each call replaces it.
     */
    private var player: VideoPlayer? = null

    private var autoPlayController: AutoPlayRecyclerViewController? = null

    override fun initList() {
        super.initList()

        // Other code must use this exact key string to find the fragment in the list context data.
        registerContextData("short_player_provider", this)

        // onVisible and onInVisible switch this controller on and off while the screen is not full
        // screen.
        autoPlayController = AutoPlayRecyclerViewController(refreshableRecyclerView.recyclerView, adapter, AutoPlayConfig(false, false))
    }

    override fun initView(view: View) {
        super.initView(view)

        // Created after super.initView so that the recycler view and adapter already exist.
        momentContext = MomentContext(refreshableRecyclerView.recyclerView, adapter, this)

        // The activity stores position as a Long, so the cast holds for links built by it; any
        // other type would throw here.
        val position = this.params["position"] as Long

        adapter.addContextData(FeedContext.ITEM_KEY, momentContext)

        // The factory is registered on the shared registry instance; any FeedBean that is neither
        // a video nor a UGC bean gets no item.
        ItemFactoryRegistry.getInstance()
                .register(FeedBean::class.java, "ShortVideo", FeedItemFactory)
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back finishes the host activity before the player sees the key. For example, if the
        // player returns false, the activity finishes anyway, this returns false and the
        // activity's own onKeyDown also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && context is Activity) {
            (context as Activity).finish()
        }
        return if (player?.onKeyDown(keyCode, event) == true) {
            true
        } else false

    }

    /**
     * A successful load with zero items marks the list as ended. A load with items or a failed
     * load clears that mark, so loading can still be tried again. For example, a page of 10 items
     * sets it to false. The loading view is hidden in every case.
     */
    override fun onLoadFinished(success: Boolean, isRefresh: Boolean, code: Int, msg: String, result: ListDataSource.Result?) {
        super.onLoadFinished(success, isRefresh, code, msg, result)
        if (success) {
            val count = result?.items?.size ?: 0
            if (count == 0) {
                refreshableRecyclerView.setNoMoreData(true)
            } else {
                refreshableRecyclerView.setNoMoreData(false)
            }

        } else {
            refreshableRecyclerView.setNoMoreData(false)
        }
        loadingHelper.show(false)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_short_video_list
    }

    private object FeedItemFactory : ItemFactory<FeedBean> {
        override fun createItem(context: Context, bean: FeedBean): BaseItem? {
            return when (bean) {
                is FeedVideoBean -> VideoItem(context, bean)
                is FeedUgcBean -> UgcItem(context, bean)
                else -> null
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        momentContext.release()

        playerConfig?.setImageLoadListener(null)
    }

    override fun onInVisible() {
        super.onInVisible()
        // In full screen the player is paused directly; otherwise the auto-play controller is told
        // the list is hidden.
        if (!VideoUtils.isFullScreen(activity)) {
            autoPlayController?.setUserVisible(false)
        } else {
            player?.onPause()
        }
        loadingHelper.show(false)
    }

    override fun onVisible() {
        super.onVisible()
        // Mirrors onInVisible: a full-screen player resumes directly, otherwise the controller is
        // told the list is visible again.
        if (!VideoUtils.isFullScreen(activity)) {
            autoPlayController?.setUserVisible(true)
        } else {
            player?.onResume()
        }
        loadingHelper.show(false)
    }

    override fun onEvent(event: String, data: Any?) {
        when (event) {
            "MomentRefreshMomentEx" -> {
                refreshableRecyclerView.startRefresh()
            }
        }
    }

    private val playerImageListener = object : VideoSource.ImageLoadListener {
        override fun loadImage(view: ImageView?, url: String?) {
            // Does nothing when the view or context is missing or the URL is null or empty, so the
            // player gets no image then.
            if (view != null && context != null && !TextUtils.isEmpty(url)) {
                val loader = ImageLoader

                loader.with(context!!)
                        .load(url)
                        .into(view)
            }
        }
    }

    override fun createPlayer(playerType: PlayerType?, videoId: String): VideoPlayer? {
        // Returns null once the fragment has no context. With a null playerType it returns the
        // current player unchanged, which may also be null.
        context ?: return null
        playerType ?: return player
        if (playerConfig == null) {
            val config = VideoSource.create().apply {
                autoPlay = true
                loopPlay = true
                showDanmaku = false
                showShare = false
                // Each view class comes from the player service and stays null if that service is
                // missing.
                loadingViewClass = ServiceManager.findService(WGVideoPlayerServiceProtocol::class.java)?.wgVideoLoadingViewClass
                netChangeHintViewClass = ServiceManager.findService(WGVideoPlayerServiceProtocol::class.java)?.wgNetChangeHintViewClass
                errorViewClass = ServiceManager.findService(WGVideoPlayerServiceProtocol::class.java)?.wgShortPlayErrorView
                seekBarClass = ServiceManager.findService(WGVideoPlayerServiceProtocol::class.java)?.wgVideoAnimaitonSeekBarClass
                titleViewClass = WGShortVideoTitleView::class.java
                completeViewClass = WGShortVideoCompleteView::class.java
                openPlayerViewClass = ServiceManager.findService(WGVideoPlayerServiceProtocol::class.java)?.wgVideoOpenPlayerViewClass
                showFullScreenButton = false
                showMoreButton = false
                showVolumeButton = false
                hideTitleOnStart = true

                // retryTimes is set on the VideoSource class, not on this config, so it applies to
                // every VideoSource.
                VideoSource.retryTimes = 3
                style = PlayerStyle.COMMON_STYLE
            }
            config.setImageLoadListener(playerImageListener)
            playerConfig = config
        }

        // If the service is missing, player becomes null and the two calls below do nothing.
        player = ServiceManager.findService(WGVideoPlayerServiceProtocol::class.java)?.getPlayer(context!!, playerConfig, playerType, videoId)
        player?.setMute(false)
        ServiceManager.findService(WGVideoPlayerServiceProtocol::class.java)?.setForceFullScreen(player, true)

        return player
    }

    override fun scrollToViewHolder(viewHolder: BaseViewHolder) {
        // The last item is never scrolled away.
        val last = viewHolder.adapterPosition == adapter.items.size - 1
        if (last) {
            return
        }
        // Scrolls by the item's bottom edge so that edge reaches the list's top. For example, top
        // -100 and height 800 give a scroll of 700, and top 0 with height 800 gives 800.
        val y = viewHolder.itemView?.let { it.height + it.top }!!
        refreshableRecyclerView.recyclerView.smoothScrollBy(0, y)
    }
}
