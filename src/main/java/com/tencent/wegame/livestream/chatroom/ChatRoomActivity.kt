/*
 * Runs a live-stream chat room screen: it reads a positive videoId from the launch URI, loads the
 * room's detail with loadRoomInfo, and RoomInfoCallback stores it in chatInfo, which nearly every
 * other method reads. From there the player area takes one of three paths: play the stream URLs
 * already in chatInfo, ask LiveStreamProtocol for a fresh stream and verify it with
 * LiveUrlChecker, or replace the player with a recommendation or error view. Follow state lives in
 * followed and is kept in step through FollowEvent on EventBus, while delayed Runnables on the
 * main handler drive the follow tips, the follow dialog and an 8-second viewer-count poll. Those
 * Runnables are removed in onPause, finish and onDestroy so they stop with the screen.
 */
package com.tencent.wegame.livestream.chatroom

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.tencent.wegame.appbase.Protocol
import com.tencent.wegame.core.AppContextHolder
import android.app.Dialog
import android.widget.EditText
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.dialog.CommonDialog
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.livestream.Event
import com.tencent.wegame.livestream.LiveReporter
import com.tencent.wegame.livestream.LiveUrlChecker
import com.tencent.wegame.livestream.Property
import com.tencent.wegame.livestream.R
import com.tencent.wegame.livestream.chatroom.view.FollowEvent
import com.tencent.wegame.livestream.chatroom.view.WGLivePlayerRecView
import com.tencent.wegame.player.view.controlview.WGVideoPlayErrorView
import com.tencent.wegame.livestream.home.view.behavior.PlayerSizeUtils
import com.tencent.wegame.livestream.protocol.ChatInfoDetail
import com.tencent.wegame.livestream.protocol.ChatRoomInfoParam
import com.tencent.wegame.livestream.protocol.GetLiveNumInfoProtocol
import com.tencent.wegame.livestream.protocol.GetRecommandLiveListProtocol
import com.tencent.wegame.livestream.protocol.GetRecommandLiveListResult
import com.tencent.wegame.livestream.protocol.GetRecommandLiveParam
import com.tencent.wegame.livestream.protocol.GetRoomInfoProtocol
import com.tencent.wegame.livestream.protocol.LiveNumInfoParam
import com.tencent.wegame.livestream.protocol.LiveNumInfoResult
import com.tencent.wegame.livestream.protocol.LiveStreamProtocol
import com.tencent.wegame.livestream.protocol.LiveStreamResult
import com.tencent.wegame.livestream.protocol.ReportWatchLiveParam
import com.tencent.wegame.livestream.protocol.ReportWatchLiveProtocol
import com.tencent.wegame.livestream.protocol.ReportWatchLiveResult
import com.tencent.wegame.livestream.protocol.StreamUrls
import com.tencent.wegame.pagereport.ReportMode
import com.tencent.wegame.player.PlayerType
import com.tencent.wegame.player.VideoPlayerFacade
import com.tencent.wegame.player.view.controlview.WGVideoLoadingView
import com.tencent.wegame.service.business.MomentServiceProtocol
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegame.video.framework.LayoutUtils
import com.tencent.wegame.video.framework.VideoEventRegistry
import com.tencent.wegame.video.source.VideoSource
import com.tencent.wegame.video.player.event.ClickAction
import com.tencent.wegame.video.player.view.PlayErrorView
import com.tencent.wegame.videoplayer.common.danmaku.BaseDanmakuData
import com.tencent.wegame.videoplayer.common.player.PlayerListenerAdapter
import com.tencent.wegame.videoplayer.common.player.PlayerSource
import com.tencent.wegame.videoplayer.common.player.VideoData
import com.tencent.wegame.videoplayer.common.player.VideoPlayer
import com.tencent.wegame.thread.MainThread
import com.tencent.wegame.widgets.viewpager.TabHelper
import com.tencent.wegame.widgets.viewpager.TabInfo
import com.tencent.wegame.widgets.viewpager.TabItem
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_chat_room.*
import com.tencent.wegame.core.util.DimensionUtils
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import infra.platform.foundation.log.LogUtil
import infra.platform.service.manager.ServiceManager
import lib.common.foundation.util.NetworkUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bundleOf
import retrofit2.Call
import java.util.HashMap
import java.util.Properties

/**
 * Implements ChatRoomHost so that hosted fragments can push danmaku into the player through
 * sendDanmaku.
 */
class ChatRoomActivity : BaseActivity(), ChatRoomHost {

    /**
     * Built once, on the first initPlayer call that finds it null, and then reused;
     * requestLiveStream throws away the player but keeps this config, so later players share its
     * extras and image loader.
     */
    var playerConfig: VideoSource? = null
        private set

    /**
     * Null until initPlayer creates a player; requestLiveStream releases it and sets it back to
     * null so the next initPlayer builds a new one.
     */
    private var video: VideoPlayer? = null
    /**
     * Parsed from the launch URI and sent to loadRoomInfo as the live id, to the watch report and
     * to the page time events.
     */
    private var videoId = 0L
    private var from: String? = null
    /**
     * Zero means no room id has been learned yet, and leaveChatRoom then skips quitRoom.
     */
    private var chatRoomId: Long = 0
    private var loadingView: WGVideoLoadingView? = null
    private var errorView: WGVideoPlayErrorView? = null
    private var stateView: PageStateHelper? = null
    private var tabPager: TabHelper? = null
    /**
     * Keeps initTabs to a single run, so a retried room-info response does not rebind the pager.
     */
    private var tabsInitialized = false
    /**
     * Set once initPlayer has handed a stream to the player, which makes later calls return early;
     * requestLiveStream clears it before dropping the player.
     */
    private var playerStarted = false

    /**
     * Set when the user follows through FollowEvent or closes the tips; while it is true, tab
     * switches and rotation no longer bring the tips back.
     */
    private var followPending = false
    /**
     * Guards requestLiveStream against a second concurrent request; LiveStreamCallback clears it
     * in onNext, onComplete and onError.
     */
    private var streamRequesting = false
    /**
     * Becomes true only inside showFollowTips, whose first caller is the 60-second task, so tab
     * switches and rotation re-show the tips only after that first showing.
     */
    private var followTipsAllowed = false
    private var followDialog: Dialog? = null

    /**
     * Mirrors the subscription state: it comes from is_subcribe == 1 on room load and is then
     * updated by onFollowEvent.
     */
    private var followed = false

    private var followTipsView: View? = null
    /**
     * Passed to video.start; it stays true unless the URI carries detail_checknet=false.
     */
    private var checkNetwork = true
    var chatInfo: ChatInfoDetail? = null
    /**
     * Remembers whether tv_num was visible when the player went full screen, so that leaving full
     * screen restores it only in that case.
     */
    private var numVisibleBeforeLandscape = false

    /**
     * Reacts to player events: the viewer count is hidden while the control bar is shown and
     * slides back in when the bar hides, and any play error starts a new stream request.
     */
    private val playerListener = object : PlayerListenerAdapter() {
        override fun onDanmakuSwitchChanged(isOn: Boolean) {
            super.onDanmakuSwitchChanged(isOn)
            // The stored preference is "danmaku off", so the switch state is saved inverted.
            LiveVideoHelper.setDanmakuOff(!isOn)
        }

        override fun onPlayError() {
            // requestLiveStream ignores this call while a request is already in flight or
            // LayoutUtils.canPlay returns false.
            requestLiveStream()
        }

        override fun onControlViewShow() {
            super.onControlViewShow()
            tv_num.visibility = View.GONE
        }

        override fun onControlViewHide() {
            super.onControlViewHide()
            showNumAnimation()
        }
    }

    /**
     * Loads player images sized to the player area, and does nothing when the view is null, the
     * activity is destroyed or the URL is empty.
     */
    private val imageLoader = object : VideoSource.ImageLoadListener {
        override fun loadImage(iv: ImageView?, imgUrl: String?) {
            if (iv == null) {
                return
            }
            if (alreadyDestroyed()) {
                return
            }
            if (TextUtils.isEmpty(imgUrl)) {
                return
            }
            ImageLoader.with(iv.context)
                    .load(imgUrl)
                    .resize(PlayerSizeUtils.getWidth(iv.context), PlayerSizeUtils.getHeight(iv.context))
                    .into(iv)
        }
    }

    /**
     * Public so that RoomInfoCallback can post it 60000 ms after load; onConfigurationChanged
     * reposts it with a 300 ms delay.
     */
    val showFollowTipsTask = Runnable { showFollowTips() }

    /**
     * Posted 5000 ms after a follow so the follow dialog closes on its own.
     */
    private val dismissFollowDialogTask = Runnable { dismissFollowDialog() }

    // 每8秒刷新一次观看和订阅人数
    private val liveNumPoller = object : Runnable {
        override fun run() {
            // Requires chatInfo.live_id to be non-null. The poller is only posted after room info
            // has loaded (RoomInfoCallback) or when live_id is positive (onResume). It re-posts itself every 8000 ms
            // until onPause, finish or onDestroy removes it.
            showLiveNumInfo(chatInfo?.live_id!!)
            MainThread.getHandler().postDelayed(this, 8000)
        }
    }

    /**
     * Page-report metadata read by BaseActivity.
     */
    override val reportMode: ReportMode get() {
        return ReportMode.PI
    }

    override val pageName: String get() {
        return resources.getString(R.string.host_chat_room)
    }

    /**
     * Builds a new Properties on each read, with from falling back to "unknow"; onPause and
     * onResume attach it to their trace events.
     */
    override val eventProperties: Properties get() {
        val properties = Properties()
        properties.put("type", "live")
        properties.put("from", from ?: "unknow")
        return properties
    }

    /**
     * Index 0 is the chat tab registered first in initTabs; the result is null before the tabs
     * exist.
     */
    private fun getChatRoomFragment(): ChatRoomFragment? {
        return tabPager?.getFragment(0) as? ChatRoomFragment
    }

    private fun dismissFollowDialog() {
        followDialog?.dismiss()
    }

    /**
     * Requires chatInfo with non-null stream_urls.urls, because the !! on the stream list throws
     * otherwise; callers check the list size first or fill it from a verified stream result.
     */
    private fun initPlayer() {
        if (playerStarted) {
            return
        }
        if (playerContainer != null) {
            // Clears any loading, error or recommendation view before the player attaches.
            playerContainer.removeAllViews()
            if (playerConfig == null) {
                playerConfig = LiveVideoHelper.createVideoConfig()
                playerConfig?.extras = HashMap()
                playerConfig?.extras!!.put("userName", chatInfo?.owner_name)
                playerConfig?.extras!!.put("headUrl", chatInfo?.owner_pic)
                playerConfig?.setImageLoadListener(imageLoader)
                // liveId is written only when known here; RoomInfoCallback writes it again for a
                // config that was built earlier.
                if (null != chatInfo?.live_id) {
                    playerConfig?.extras!!.put("liveId", chatInfo?.live_id?.toString())
                }
                playerConfig?.extras!!.put("chatRoomInfo", chatInfo)
                // Free flow is enabled only when is_free_flow is exactly 1.
                playerConfig?.freeFlow = (chatInfo?.is_free_flow == 1)
            }

            // Unlike the rest of the config, the play option is read again on each player start.
            playerConfig?.playOption = LiveVideoHelper.getPlayOption()
            if (video == null) {
                video = VideoPlayerFacade.instance().createPlayer(this, playerConfig, PlayerType.IJK)
            }
            // When createPlayer returns null, playerStarted stays false so a later call can try
            // again.
            if (video == null) {
                return
            }
            playerStarted = true
            // Stops any earlier playback on this instance before it is attached to the container
            // and given new data.
            video?.stop()
            video?.attach(activity, playerContainer)
            // Converts the room's URL list into the player's stream list; the !! throws when
            // chatInfo or its URL list is null.
            val urls = LiveVideoHelper.toStreamList(chatInfo?.stream_urls?.urls!!)
            video?.play(this, "", VideoData().apply {
                setTitle(chatInfo!!.room_name ?: "")
                setStreamList(urls)
                setCoverUrl(chatInfo?.room_pic)
            }, PlayerSource.VIDEO_TYPE_URL_LIVE, HashMap<String, Any>())
            // Text input from the player's own UI opens this activity's input dialog, which sends
            // through the chat fragment.
            video?.setInputListener(object : VideoPlayer.InputListener {
                override fun onInput(msg: String) {
                    showInputDialog()
                }
            })
            video?.setReportInfo(LiveReporter.buildPlayerReportInfo(chatInfo!!))
            // Registers the tracer, then the event listener, then the danmaku state from the
            // stored preference.
            registerVideoTracer()
            video?.setEventListener(playerListener)
            video?.setDanmakuOn(!LiveVideoHelper.isDanmakuOff())
        }
    }

    /**
     * Must run after chatInfo is set, because the tab bundles and page items are built from it.
     */
    private fun initTabs() {
        if (tabsInitialized) {
            return
        }
        tabsInitialized = true
        tabPager = TabHelper().apply {
            setOnTabChangeListener(object : TabHelper.TabChangeListener() {
                override fun onTabChanged(lastIndex: Int, lastTabItem: TabInfo?, currentIndex: Int, currentTabItem: TabInfo?) {
                    super.onTabChanged(lastIndex, lastTabItem, currentIndex, currentTabItem)
                    // Tabs 0 and 1 (chat and anchor) keep the follow button; any other tab hides
                    // it and removes the tips.
                    if (currentIndex != 0 && currentIndex != 1) {
                        removeFollowTips()
                        tv_follow.visibility = View.INVISIBLE
                    } else {
                        tv_follow.visibility = View.VISIBLE
                        // Re-shows the tips only when room info is loaded, the user has neither
                        // followed nor dismissed them, and the first 60-second showing has already
                        // happened.
                        if (chatInfo != null && !followed && !followPending && followTipsAllowed) {
                            showFollowTips()
                        }
                    }
                    ServiceManager.findService(ReportServiceProtocol::class.java)?.traceEventStart(AppContextHolder.getContext(), Event.chat_room_tab_switch.value, Properties().apply {
                        put("title", currentTabItem?.title ?: "未知")
                        put("from", from ?: "未知")
                    })
                }
            })
            bind(tab_indicator_view, viewpager, supportFragmentManager)
            // The anchor and game items are null while chatInfo is null, and listOfNotNull drops
            // them, which would leave only the chat tab.
            setTabs(listOfNotNull(TabItem("/chat_room_page", "聊天室", ChatRoomFragment::class.java, Bundle().apply {
                putLong("videoId", videoId)
                putSerializable("chatRoomInfo", chatInfo)
            }), chatInfo?.run {
                AnchorPageItem(this, "/chat_room_anchor_page", "主播")
            }, chatInfo?.let {
                GamePageItem(it, "/chat_room_game_page", "游戏")
            }), 2, 0)
        }
    }

    /**
     * Maps player framework event ids to LiveReporter calls; ids not listed here are ignored.
     */
    private fun registerVideoTracer() {
        VideoEventRegistry.setTraceListener(object : VideoEventRegistry.TraceListener {
            override fun onEvent(context: Context, eventId: String, vararg args: String) {
                when (eventId) {
                    "framework_video_change_define" -> {
                        LiveReporter.reportDefinitionChange()
                    }
                    "framework_video_change_voice" -> {
                        LiveReporter.reportVolumeChange()
                    }
                    "framework_video_change_brightness" -> {
                        LiveReporter.reportBrightnessChange()
                    }
                    "framework_video_danmu_switch_click" -> {
                        // 弹幕开关事件上报
                        LiveReporter.reportDanmakuSwitchClick()
                    }
                    "framework_video_video_lock_click" -> {
                        // 锁屏事件上报
                        LiveReporter.reportLockClick()
                    }
                }
            }

            override fun traceEvent(context: Context, eventId: String, properties: Properties) {
                when (eventId) {
                    "framework_video_video_play_or_pause_click" -> {
                        // Full screen counts only when the isFullSreen property equals the string
                        // "1".
                        LiveReporter.reportPlayPauseClick(properties.get(Property.isFullSreen.name) == "1")
                    }
                    "framework_video_fullscreen_click" -> {
                        // Empty properties report nothing; toFull == "1" reports entering full
                        // screen, and any other value reports leaving it.
                        if (!properties.isEmpty()) {
                            if (properties["toFull"] == "1") {
                                LiveReporter.reportEnterFullScreen()
                            } else {
                                LiveReporter.reportExitFullScreen()
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initViews() {
        if (isLandscapeMode()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            if (playerContainer != null) {
                playerContainer!!.layoutParams.run {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
        // 播放器区域按屏幕宽度 360:201 的比例
        playerContainer.layoutParams = playerContainer.layoutParams.apply {
            // Height is width × 201 / 360 in integer math; a 1080 px wide screen gives 1080 × 201
            // / 360 = 603 px.
            height = LayoutUtils.getScreenWidth(this@ChatRoomActivity) * 201 / 360
        }
        // PageStateHelper switches this root between loading, content and error states for the
        // room-info request.
        val pageStateRoot = contentView.findViewById<View>(R.id.page_helper_root_view).apply {
            findViewById<TextView>(R.id.empty_hint_view).setTextColor(resources.getColor(R.color.C6))
            backgroundColor = resources.getColor(R.color.C3)
        }
        stateView = PageStateHelper(pageStateRoot)
        // The back button is made visible only while loading or on error, so the user can leave a
        // page that has no content.
        iv_empty_back.setOnClickListener {
            finish()
        }
        LiveReporter.reportFollowButtonShow()
        tv_follow.setOnClickListener(FollowClickListener(this@ChatRoomActivity))
    }

    /**
     * A known gameid of 0 or more loads recommendations; a null chatInfo or null gameid becomes -1
     * and shows the error view.
     */
    private fun showRecommendOrError() {
        if (chatInfo != null && (chatInfo?.gameid ?: -1) >= 0) {
            fetchRecommendLives(chatInfo?.gameid!!)
            return
        }
        showPlayError()
    }

    /**
     * Creates the error view once and reuses it; its refresh button starts a new stream request,
     * and a failure while swapping views is only logged.
     */
    private fun showPlayError() {
        if (errorView == null) {
            errorView = WGVideoPlayErrorView(context).apply {
                setIVideoPlayerrorListener(object : PlayErrorView.Listener {
                    override fun onBackClicked() {
                    }

                    override fun onRefreshClicked() {
                        requestLiveStream()
                    }

                    override fun UIClickResponse(action: ClickAction) {
                    }
                })
            }
        }
        try {
            playerContainer.removeAllViews()
            playerContainer.addView(errorView)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * On send: an unavailable chat manager shows a toast and keeps the dialog open; a joined room
     * sends the trimmed text through the chat fragment and closes it; otherwise it shows a
     * different toast and closes.
     */
    private fun showInputDialog() {
        val dialog = LiveVideoHelper.createInputDialog(context)
        val dialogInputEditText = dialog.findViewById<EditText>(R.id.et_input_content)
        dialog.findViewById<Button>(R.id.btn_send).setOnClickListener {
            if (!ChatRoomManagerEx.isAvailable()) {
                ToastUtils.show(ResourceUtils.getString(R.string.chat_room_activity_1))
                return@setOnClickListener
            }
            if (ChatRoomManagerEx.getInstance()?.isJoined() == true) {
                LiveReporter.reportSendMessage(true, chatInfo?.live_id ?: 0)
                getChatRoomFragment()?.sendMessage(dialogInputEditText.text.toString().trim())
                dialog.dismiss()
                return@setOnClickListener
            }
            ToastUtils.show(ResourceUtils.getString(R.string.chat_room_activity_2))
            dialog.dismiss()
        }
        dialog.show()
        // The keyboard is opened 100 ms after the dialog shows, and skipped if the activity has
        // been destroyed by then.
        MainThread.getHandler().postDelayed({
            if (isDestroyed) {
                return@postDelayed
            }
            LiveVideoHelper.showKeyboard(dialogInputEditText)
        }, 100)
    }

    /**
     * Dismisses any open follow dialog first so that only one is shown; a missing live_id is
     * passed as 0.
     */
    private fun showFollowDialog() {
        followDialog?.dismiss()
        followDialog = LiveVideoHelper.createFollowDialog(context, chatInfo?.live_id ?: 0, false)
        followDialog?.show()
    }

    /**
     * Creates the loading view lazily, puts it in place of the player area's content and starts
     * it; exceptions are only logged.
     */
    private fun showLoadingView() {
        try {
            if (null == loadingView) {
                loadingView = WGVideoLoadingView(context)
            }
            playerContainer.removeAllViews()
            playerContainer.addView(loadingView)
            loadingView?.start()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * In full screen it does nothing; otherwise tv_num slides up 110 px into place over 100 ms.
     */
    fun showNumAnimation() {
        if (LayoutUtils.isFullScreen(activity)) {
            return
        }

        TranslateAnimation(0f, 0f, 110f, 0f).apply {
            reset()
            duration = 100
            tv_num.visibility = View.VISIBLE
            tv_num.animation = this
            startNow()
        }
    }

    /**
     * Does nothing without a player; an exception thrown by start is only printed.
     */
    protected fun startPlayback() {
        if (video == null) {
            return
        }
        try {
            video!!.start(checkNetwork)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Releases the player, stops the poll, quits the chat room and releases the chat manager
     * before finishing. Everything sits in one try, so an exception skips the remaining steps but
     * super.finish still runs.
     */
    override fun finish() {
        EventBus.getDefault().unregister(this)
        try {
            video?.pause()
            video?.stop()
            video?.release()
            MainThread.getHandler().removeCallbacks(liveNumPoller)
            leaveChatRoom()
            ChatRoomManagerEx.getInstance()?.release()
            playerConfig?.setImageLoadListener(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.finish()
    }

    private fun leaveChatRoom() {
        if (chatRoomId != 0L) {
            ChatRoomManagerEx.getInstance()?.quitRoom(chatRoomId)
        }
    }

    /**
     * The tips are removed and, when still eligible, re-added 300 ms later, because showFollowTips
     * picks a different layout for full screen and normal mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 横竖屏切换时临时隐藏
        removeFollowTips()
        if (chatInfo != null && !followed && !followPending && followTipsAllowed) {
            MainThread.getHandler().postDelayed(showFollowTipsTask, 300)
        }
        // Going full screen records tv_num's visibility and hides it; returning shows it again
        // only if it was visible before.
        val isFullScreen = LayoutUtils.isFullScreen(activity)
        if (isFullScreen) {
            numVisibleBeforeLandscape = tv_num.visibility == View.VISIBLE
            tv_num.visibility = View.GONE
        } else if (numVisibleBeforeLandscape) {
            tv_num.visibility = View.VISIBLE
        }
    }

    /**
     * Removes the pending main-handler tasks so none of them fires on a destroyed activity.
     */
    public override fun onDestroy() {
        super.onDestroy()
        tv_num?.clearAnimation()
        MainThread.getHandler().removeCallbacks(showFollowTipsTask)
        MainThread.getHandler().removeCallbacks(liveNumPoller)
        MainThread.getHandler().removeCallbacks(dismissFollowDialogTask)
    }

    private fun isLandscapeMode(): Boolean = false

    @SuppressLint("ResourceType")
    override fun onCreateActivity() {
        super.onCreateActivity()
        setContentView(R.layout.activity_chat_room)
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        if (!parseIntent(intent)) {
            ToastUtils.show(ResourceUtils.getString(R.string.chat_room_activity))
            finish()
            return
        }
        initViews()
        if (videoId > 0) {
            stateView?.showLoading()
            iv_empty_back.visibility = View.VISIBLE
            loadRoomInfo(videoId)
            MainThread.getHandler().postDelayed({ reportWatchLive(videoId) }, 500)
        }
        // Registered here and unregistered in finish.
        EventBus.getDefault().register(this)
        LiveReporter.reportRoomEnter(from)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowEvent(followEvent: FollowEvent) {
        LogUtil.d(TAG, "onFollowEvent:$followEvent;cur：$followed")
        if (followEvent.liveId == chatInfo?.live_id && followEvent.isFollow != followed) {
            removeFollowTips()
            followPending = true
            followed = followEvent.isFollow
            LogUtil.d(TAG, "onFollowEvent setFollowState")
            setFollowButtonState(followEvent.isFollow)
            if (followEvent.isFollow) {
                showFollowDialog()
                MainThread.getHandler().postDelayed(dismissFollowDialogTask, 5000)
            }
        }
    }

    /**
     * The player gets the key first; otherwise the result of the base class is returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (video != null && video!!.onKeyDown(keyCode, event)) {
            return true
        }

        return if (!super.onKeyDown(keyCode, event)) {
            false
        } else true
    }


    /**
     * Pauses playback, closes the page time event and stops the viewer-count poll until onResume.
     */
    public override fun onPause() {
        super.onPause()
        video?.pause()
        ServiceManager.findService(ReportServiceProtocol::class.java)?.traceTimeEventEnd(AppContextHolder.getContext(),
                Event.chat_room_page_ei.value,
                Properties().apply {
                    put("id", videoId)
                    put("from", from ?: ResourceUtils.getString(R.string.d_n_f_career_controller))
                }, true)

        ServiceManager.findService(ReportServiceProtocol::class.java)?.traceEventStart(AppContextHolder.getContext(),
                "01003015",
                eventProperties)

        // Also pauses whatever player the facade holds as current, which need not be this
        // activity's video.
        VideoPlayerFacade.instance().currentPlayer()?.pause()
        MainThread.getHandler().removeCallbacks(liveNumPoller)
    }

    /**
     * Re-requests the stream when the player is prepared with room info loaded, or is idle or in
     * error; the count poll restarts only for a positive live_id.
     */
    public override fun onResume() {
        super.onResume()
        if (chatInfo != null && video?.getPlayState() == VideoPlayer.State.VIDEO_PREPARED) {
            requestLiveStream()
        } else if (video?.getPlayState() == VideoPlayer.State.PLAY_IDLE || video?.getPlayState() == VideoPlayer.State.VIDEO_ERROR) {
            requestLiveStream()
        }
        ServiceManager.findService(ReportServiceProtocol::class.java)?.traceTimeEventBegin(AppContextHolder.getContext(),
                Event.chat_room_page_ei.value,
                Properties().apply {
                    put("id", videoId)
                    put("from", from ?: "未知")
                }, true)

        ServiceManager.findService(ReportServiceProtocol::class.java)?.traceEventStart(AppContextHolder.getContext(),
                "01003015",
                eventProperties)
        if ((chatInfo?.live_id ?: 0) > 0) {
            MainThread.getHandler().postDelayed(liveNumPoller, 500)
        }

    }

    /**
     * Danmaku from the chat fragment is dropped when no player exists.
     */
    override fun sendDanmaku(danmakuData: BaseDanmakuData) {
        video?.addDanmaku(danmakuData)
    }

    /**
     * Replaces the player area with the recommendation view and hides the viewer count; a null
     * last_livetime is passed as 0.
     */
    private fun showRecommendList(result: GetRecommandLiveListResult) {
        val view = WGLivePlayerRecView(context).apply {
            chatInfoDetail = chatInfo
        }
        tv_num.visibility = View.GONE
        view.bindData(chatInfo?.last_livetime ?: 0, result)
        playerContainer.removeAllViews()
        playerContainer.addView(view)
    }

    /**
     * Sets the button's color and label from the follow state.
     */
    private fun setFollowButtonState(isFollowed: Boolean) {
        tv_follow?.setBackgroundColor(Color.parseColor(if (isFollowed) "#d9d9d9" else "#ffbf37"))
        tv_follow?.text = if (isFollowed) "已订阅" else "订阅主播"
    }

    /**
     * Network-only request; the display adds one to watch_num, so watch_num 41 and follows_num 7
     * show "观看  42    订阅  7". A nonzero result or a negative count is only logged, and failures
     * are ignored.
     */
    private fun showLiveNumInfo(liveId: Long) {
        val req = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
                .create(GetLiveNumInfoProtocol::class.java)
                .getLiveNumInfo(LiveNumInfoParam(liveId))
        CacheHttp.request(req, CacheMode.NetworkOnly, object : ApiCallback<LiveNumInfoResult> {
            override fun onResponse(call: Call<LiveNumInfoResult>, result: LiveNumInfoResult) {
                if (alreadyDestroyed()) {
                    return
                }
                try {
                    if (result.result == 0 && result.follows_num >= 0 && result.watch_num >= 0) {
                        tv_num.text = "观看  " + (result.watch_num + 1) + "    订阅  " + result.follows_num
                    } else {
                        LogUtil.e(TAG, "getLiveNumInfo onResponse fail result:${result.result}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<LiveNumInfoResult>, errno: Int, msg: String, throwable: Throwable) {}
        })
    }

    /**
     * Shows the list only if the network is available when the response arrives, otherwise the
     * error view; a failed request stops the loading view and shows the error view.
     */
    private fun fetchRecommendLives(gameId: Int) {
        val param = GetRecommandLiveParam(gameId, 2)
        val req = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE2)
                .create(GetRecommandLiveListProtocol::class.java)
                .getRecLiveList(ServiceRequestBuilder.getGson().toJson(param))
        CacheHttp.request(req, CacheMode.NetworkOnly, object : ApiCallback<GetRecommandLiveListResult> {
            override fun onResponse(call: Call<GetRecommandLiveListResult>, result: GetRecommandLiveListResult) {
                if (alreadyDestroyed()) {
                    return
                }
                if (NetworkUtils.isNetworkAvailable(context)) {
                    showRecommendList(result)
                } else {
                    showPlayError()
                }

            }

            override fun onFailure(call: Call<GetRecommandLiveListResult>, errno: Int, msg: String, throwable: Throwable) {
                if (alreadyDestroyed()) {
                    return
                }
                loadingView?.stop()
                showPlayError()
            }
        })
    }

    /**
     * Network-only; RoomInfoCallback handles the result and offers a retry that calls this method
     * again.
     */
    private fun loadRoomInfo(liveId: Long) {
        LogUtil.d(TAG, "getRoomInfo:$liveId")
        val req = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
                .create(GetRoomInfoProtocol::class.java)
                .getRoomInfo(ChatRoomInfoParam().apply { live_id = liveId })

        CacheHttp.request(req, CacheMode.NetworkOnly, RoomInfoCallback(this@ChatRoomActivity))
    }

    /**
     * Returns true only when the URI has a videoId that parses to a positive Long; "?videoId=abc"
     * yields 0 and returns false. Only the exact value "false" for detail_checknet turns off the
     * network check.
     */
    private fun parseIntent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        val data = intent.data ?: return false
        videoId = data.getQueryParameter("videoId")?.toLongOrNull() ?: 0
        from = data.getQueryParameter("from")
        // 开关参数默认为“打开”
        if (TextUtils.equals("false", data.getQueryParameter("detail_checknet"))) {
            checkNetwork = false
        }
        return videoId > 0
    }

    /**
     * Sends one id as a string; WatchReportCallback only logs the result.
     */
    private fun reportWatchLive(liveId: Long?) {
        val req = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
                .create(ReportWatchLiveProtocol::class.java)
                .report(ReportWatchLiveParam(listOf(liveId.toString())))
        CacheHttp.request(req, CacheMode.NetworkOnly, WatchReportCallback())
    }

    /**
     * Shows loading and drops the current player, clearing playerStarted so that initPlayer can
     * build a fresh one after the URL check. Missing ids are sent as -1.
     */
    private fun requestLiveStream() {
        if (!LayoutUtils.canPlay(context)) {
            return
        }
        if (streamRequesting) {
            return
        }
        streamRequesting = true
        showLoadingView()
        video?.run {
            playerStarted = false
            detach()
            video?.release()
            video = null
        }
        LiveStreamProtocol.getLiveStream(TAG, chatInfo?.live_id ?: -1, chatInfo?.chat_roomid
                ?: -1, chatInfo?.live_type
                ?: -1).subscribe(LiveStreamCallback(this@ChatRoomActivity))
    }

    /**
     * followTipsAllowed is set before the checks, so later tab switches and rotation may re-show
     * the tips even if this call bails out; it also bails out when the follow button is not
     * visible.
     */
    private fun showFollowTips() {
        followTipsAllowed = true
        if (alreadyDestroyed()) {
            return
        }
        if (tv_follow == null || tv_follow.visibility != View.VISIBLE) {
            return
        }

        // 先移除view
        removeFollowTips()
        if (followed || chatInfo == null) {
            return
        }
        LiveReporter.reportFollowTipsShow()
        val isFullScreen = LayoutUtils.isFullScreen(activity)
        // In normal mode the tips sit 170×50 dp at the top right, just below the follow button; in
        // full screen FollowTipsView is centered horizontally 67 dp above the bottom.
        if (!isFullScreen) {
            followTipsView = View.inflate(context, R.layout.live_follow_tips_dialog, null)
            // Casts the root content view to ConstraintLayout, so the layout's root must be one
            // for this to work.
            val container: ConstraintLayout = contentView as ConstraintLayout
            val params = ConstraintLayout.LayoutParams(-2, -2)
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.width = DimensionUtils.dp2px(container.context, 170F)
            params.height = DimensionUtils.dp2px(container.context, 50F)
            // Uses the button's bottom edge as the top margin, which is 0 if it has not been laid
            // out yet.
            params.topMargin = container.findViewById<TextView>(R.id.tv_follow)?.bottom ?: 0
            params.rightMargin = DimensionUtils.dp2px(container.context, 9F)
            container.addView(followTipsView, params)
        } else {
            followTipsView = FollowTipsView(context, chatInfo!!).getContentView(contentView as ViewGroup)
            val container: ConstraintLayout = contentView as ConstraintLayout
            val params = ConstraintLayout.LayoutParams(-2, -2)
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomMargin = DimensionUtils.dp2px(container.context, 67F)
            container.addView(followTipsView, params)
        }
        followTipsView?.let {
            it.findViewById<ImageView>(R.id.iv_close)?.run {
                // Closing the tips sets followPending, which stops later automatic re-shows.
                setOnClickListener {
                    followPending = true
                    removeFollowTips()
                }
            }
        }
    }

    /**
     * Removes the tips from the root view but keeps the reference, so a later remove call is
     * harmless.
     */
    private fun removeFollowTips() {
        if (alreadyDestroyed()) {
            return
        }
        if (followTipsView != null) {
            (contentView as ViewGroup).removeView(followTipsView)
        }
    }

    /**
     * Unfollowing needs confirmation in a dialog while following happens at once; both paths call
     * changeFollow with the opposite of the current state, and the click is ignored until live_id
     * is known.
     */
    private class FollowClickListener(chatRoomActivity: ChatRoomActivity) : View.OnClickListener {

        private val chatRoom: ChatRoomActivity = chatRoomActivity

        override fun onClick(view: View) {
            if (chatRoom.chatInfo?.live_id == null) {
                return
            }
            if (chatRoom.followed) {
                CommonDialog.NotifyDialog(chatRoom.context).run {
                    setTitle(ResourceUtils.getString(R.string.permission_cancel))
                    setContent(ResourceUtils.getString(R.string.w_g_live_anchor_info_view))
                    setPositiveText(ResourceUtils.getString(R.string.chat_room_confirm))
                    setNegativeText(ResourceUtils.getString(R.string.chat_room_cancel))
                    setPositiveListener(object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dismiss()
                            LiveVideoHelper.changeFollow(chatRoom.context, chatRoom.chatInfo?.live_id!!,
                                    view, !chatRoom.followed)
                        }
                    })
                    setNegativeListener(object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dismiss()
                            // Cancelling re-enables the follow button.
                            chatRoom.tv_follow.isEnabled = true
                        }
                    })
                    show()
                }

            } else {
                LiveVideoHelper.changeFollow(chatRoom.context, chatRoom.chatInfo?.live_id!!,
                        view, !chatRoom.followed)
            }
        }
    }

    /**
     * On result 0 it stores chatInfo first, because the player, follow state, count poll, tips
     * task and tabs that follow all read it; any other result or a failure shows an error page
     * whose retry reloads room info.
     */
    class RoomInfoCallback(chatRoomActivity: ChatRoomActivity) : ApiCallback<ChatInfoDetail> {

        val chatRoom: ChatRoomActivity = chatRoomActivity

        override fun onResponse(call: Call<ChatInfoDetail>, response: ChatInfoDetail) {
            if (chatRoom.alreadyDestroyed()) {
                return
            }
            LogUtil.d(TAG, "getRoomInfo onResponse")
            if (response.result != null && response.result == 0) {
                LogUtil.d(TAG, "getRoomInfo onResponse result:$response")

                chatRoom.stateView?.showContent()
                chatRoom.iv_empty_back.visibility = View.GONE
                chatRoom.chatInfo = response
                // Stream URLs already present start playback right away; live_type 6 asks for a
                // fresh stream; anything else goes to recommendations with gameid, or -1 when it
                // is null.
                if ((chatRoom.chatInfo?.stream_urls?.urls?.size
                                ?: 0) > 0) {
                    chatRoom.initPlayer()
                    chatRoom.startPlayback()
                } else if ((chatRoom.chatInfo?.live_type ?: -1) == 6) {
                    chatRoom.requestLiveStream()
                } else {
                    chatRoom.fetchRecommendLives(chatRoom.chatInfo?.gameid
                            ?: -1)
                }
                chatRoom.followed = chatRoom.chatInfo?.is_subcribe == 1
                chatRoom.setFollowButtonState(chatRoom.followed)
                // Broadcasts the loaded follow state so other subscribers match it; this
                // activity's own handler ignores it because the state is unchanged.
                EventBus.getDefault().post(FollowEvent(chatRoom.chatInfo?.live_id, chatRoom.followed))
                chatRoom.chatRoomId = chatRoom.chatInfo?.chat_roomid ?: 0

                // Refreshes liveId in a config that was built before this response.
                if (chatRoom.playerConfig?.extras != null) {
                    chatRoom.playerConfig?.extras!!.put("liveId", chatRoom.chatInfo?.live_id?.toString())
                }
                // Starts the 8-second count poll and, for a user who has not followed, schedules
                // the first tips showing 60 s later.
                MainThread.getHandler().postDelayed(chatRoom.liveNumPoller, 500)
                if (!chatRoom.followed) {
                    MainThread.getHandler().postDelayed(chatRoom.showFollowTipsTask, 60000)
                }
                // The tabs are created only after chatInfo is set, then the chat fragment at index
                // 0 is told the room is ready.
                chatRoom.initTabs()
                (chatRoom.tabPager?.getFragment(0) as? ChatRoomFragment)?.onRoomInfoReadyToStart(chatRoom)

            } else {
                chatRoom.stateView?.showError(-1, LiveVideoHelper.getLoadFailedMessage()) {
                    chatRoom.stateView?.showLoading()
                    chatRoom.iv_empty_back.visibility = View.VISIBLE
                    chatRoom.loadRoomInfo(chatRoom.videoId)
                }
                chatRoom.iv_empty_back.visibility = View.VISIBLE
            }
        }

        override fun onFailure(call: Call<ChatInfoDetail>, errno: Int, msg: String, throwable: Throwable) {
            if (chatRoom.alreadyDestroyed()) {
                return
            }
            LogUtil.i(TAG, "getRoomInfo onFailure")
            chatRoom.stateView?.showError(-1, msg) {
                chatRoom.stateView?.showLoading()
                chatRoom.iv_empty_back.visibility = View.VISIBLE
                chatRoom.loadRoomInfo(chatRoom.videoId)
            }

            chatRoom.iv_empty_back.visibility = View.VISIBLE
        }
    }

    /**
     * Anchor tab backed by a fragment from MomentServiceProtocol for tgpid (0 when null), with the
     * room detail passed as JSON under "info".
     */
    class AnchorPageItem(private val detail: ChatInfoDetail, override val path: String, override val title: String) : TabInfo {

        override fun createFragment(): Fragment {
            return ServiceManager.findService(MomentServiceProtocol::class.java).createUserIdFragment(detail.tgpid ?: 0L,
                bundleOf("info" to ServiceRequestBuilder.getGson()
                    .toJson(detail, ChatInfoDetail::class.java)))
        }
    }

    /**
     * Game tab built the same way, keyed by gameid (0 when null).
     */
    class GamePageItem(private val detail: ChatInfoDetail, override val path: String, override val title: String) : TabInfo {

        override fun createFragment(): Fragment {
            return ServiceManager.findService(MomentServiceProtocol::class.java).createGameIdFragment(detail.gameid ?: 0,
                bundleOf("info" to ServiceRequestBuilder.getGson()
                    .toJson(detail, ChatInfoDetail::class.java)))
        }
    }

    /**
     * The watch report result is only logged; failures are ignored.
     */
    class WatchReportCallback : ApiCallback<ReportWatchLiveResult> {
        override fun onFailure(call: Call<ReportWatchLiveResult>, errno: Int, msg: String, throwable: Throwable) {
        }

        override fun onResponse(call: Call<ReportWatchLiveResult>, result: ReportWatchLiveResult) {
            LogUtil.i("ravel", "reportWathc onResponse :${result.result}")
        }
    }

    /**
     * Each terminal callback clears streamRequesting; onNext sends only the first URL to the
     * checker, and an empty list or blank URL goes to recommendations or the error view.
     */
    class LiveStreamCallback(private val activity: ChatRoomActivity) : Observer<LiveStreamResult> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onComplete() {
            activity.streamRequesting = false
        }

        /**
         * Unlike onNext, this path does not check whether the activity is destroyed before showing
         * the error view.
         */
        override fun onError(e: Throwable) {
            activity.streamRequesting = false
            activity.showPlayError()
        }

        override fun onNext(liveStreamResult: LiveStreamResult) {
            if (activity.alreadyDestroyed()) {
                return
            }
            activity.streamRequesting = false
            LogUtil.d(TAG, "getLiveStream onResponse")
            if ((liveStreamResult.urls?.size ?: 0) > 0) {
                val urlStr = liveStreamResult.urls?.get(0)?.url
                LogUtil.d(TAG, "getLiveStream url:$urlStr")
                if (TextUtils.isEmpty(urlStr)) {
                    activity.showRecommendOrError()
                    return
                }
                // The check callback keeps the whole result, so when it succeeds all of the
                // returned URLs are stored, not just the first.
                LiveUrlChecker.check(urlStr ?: "", StreamUrlCheckCallback(activity, liveStreamResult))
            } else {
                activity.showRecommendOrError()
            }
        }

        /**
         * After a valid check it writes the URLs into chatInfo, creating stream_urls if needed, so
         * that initPlayer finds the list; an invalid URL goes to recommendations or the error
         * view.
         */
        class StreamUrlCheckCallback(chatRoomActivity: ChatRoomActivity,
                result: LiveStreamResult?) : Protocol.Callback<Boolean> {

            private val activity: ChatRoomActivity = chatRoomActivity
            private val result = result

            override fun onResult(resultCode: Int, message: String?, isValid: Boolean?) {
                LogUtil.i(TAG, "getLiveStream checkLiveUrl isValid:$isValid")
                if (activity.alreadyDestroyed()) {
                    return
                }
                if (isValid == true) {
                    if (activity.chatInfo?.stream_urls == null) {
                        activity.chatInfo?.stream_urls = StreamUrls()
                    }
                    activity.chatInfo?.stream_urls?.urls = result?.urls
                    activity.initPlayer()
                    activity.startPlayback()
                } else {
                    activity.showRecommendOrError()
                }
            }
        }
    }

    /**
     * Tag used by the log calls in this class and its nested callbacks.
     */
    companion object {
        private const val TAG = "ChatRoomActivity"
    }
}
