package com.tencent.wegame.player

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fire.gamer.R
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol
import com.tencent.wegame.video.player.VideoControlListener
import com.tencent.wegame.video.player.event.ClickAction
import com.tencent.wegame.video.player.view.OpenPlayerView
import com.tencent.wegame.video.player.view.PlayErrorView
import com.tencent.wegame.video.source.VideoSource
import com.tencent.wegame.videoplayer.common.player.VideoPlayer
import infra.platform.service.manager.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = ServiceManager.get(WGVideoPlayerServiceProtocol::class.java)
    private val clicks = mutableListOf<String>()

    private fun <T : View> create(viewClass: Class<out View?>) =
        viewClass.getConstructor(Context::class.java).newInstance(app) as T

    private fun source(url: String) = VideoSource().apply { this.url = url }

    @Test
    fun startRegistersThePlayerServiceWhichKeepsThePlayerOfAVideo() {
        val player = service.getPlayer(app, source("http://localhost/v1.mp4"), PlayerType.TXCLOUD, "v1")
        player.start(false)
        val again = service.getPlayer(app, source("http://localhost/other.mp4"), PlayerType.TXCLOUD, "v1")
        assertSame(player, again)
        assertEquals("http://localhost/v1.mp4", again.source)
        assertEquals(VideoPlayer.State.VIDEO_PLAYING, again.getPlayState())

        val next = service.getPlayer(app, source("http://localhost/v2.mp4"), PlayerType.TXCLOUD, "v2")
        assertNotSame(player, next)
        assertNull(player.source)
        assertEquals(VideoPlayer.State.PLAY_IDLE, player.getPlayState())
    }

    @Test
    fun tapToPlayOverlayShowsTheSizeAndStartsThroughItsListener() {
        val view = create<View>(service.wgVideoOpenPlayerViewClass)
        val hint = view.findViewById<TextView>(R.id.tv_hint)
        assertEquals(app.getString(R.string.w_g_net_change_hint_view), hint.text.toString())
        (view as OpenPlayerView).setFileSize(5_000_000L)
        assertEquals("播放将消耗 5.00 MB 流量", hint.text.toString())

        hint.performClick() // no listener yet: nothing happens
        view.setIVideoControlListener(object : VideoControlListener {
            override fun setAutoPlay(autoPlay: Boolean) { clicks += "autoPlay=$autoPlay" }
            override fun onClickResponse(action: ClickAction) { clicks += action.name }
        })
        hint.performClick()
        assertEquals(listOf("autoPlay=true"), clicks)
        view.setFileSize(0)
        assertEquals(app.getString(R.string.w_g_net_change_hint_view), hint.text.toString())
    }

    @Test
    fun vodOverlayShowsTheWholePoster() {
        val view = com.tencent.wegame.player.view.controlview.WGVodVideoOpenPlayerView(app)
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.findViewById<ImageView>(R.id.iv_bg).scaleType)
    }

    @Test
    fun playErrorOverlayShowsTheErrorAndForwardsItsButtons() {
        val view = create<View>(service.wgVideoPlayErrorViewClass)
        val message = view.findViewById<TextView>(R.id.tv_error_msg)
        view.findViewById<View>(R.id.tv_refresh).performClick() // no listener yet: dropped
        (view as PlayErrorView).setErrString("网络出错")
        view.setErrString("")
        assertEquals("网络出错", message.text.toString())

        view.setIVideoPlayerrorListener(object : PlayErrorView.Listener {
            override fun onRefreshClicked() { clicks += "refresh" }
            override fun onBackClicked() { clicks += "back" }
            override fun UIClickResponse(action: ClickAction) { clicks += action.name }
        })
        for (id in listOf(R.id.tv_refresh, R.id.iv_back, R.id.iv_more)) view.findViewById<View>(id).performClick()
        assertEquals(listOf("refresh", "back", "MORE_CLICK"), clicks)
    }
}
