/*
 * Robolectric tests of the video player service. getPlayer keeps one player per video key and
 * resets the previous player when a different key is requested. A player attached to a frame shows
 * a tap-to-play overlay when it must not auto-play, and an error overlay when its source fails.
 * attached builds an activity whose content is a bare FrameLayout and attaches a player keyed by
 * the source URL, as a list row would. The overlay checks read the last child of that frame, where
 * the attached player's overlay ends up.
 */
package com.tencent.wegame.player

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fire.gamer.R
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol
import com.tencent.wegame.video.player.view.OpenPlayerView
import com.tencent.wegame.video.player.view.PlayErrorView
import com.tencent.wegame.video.source.VideoSource
import com.tencent.wegame.videoplayer.common.player.VideoPlayer
import infra.platform.service.manager.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = ServiceManager.get(WGVideoPlayerServiceProtocol::class.java)

    private fun source(url: String) = VideoSource().apply { this.url = url }

    @Test
    fun startRegistersThePlayerServiceWhichKeepsThePlayerOfAVideo() {
        val player = service.getPlayer(app, source("http://localhost/v1.mp4"), PlayerType.TXCLOUD, "v1")
        player.start(false)
        // Asking again with the same key v1 returns the same playing player and ignores the new
        // source URL.
        val again = service.getPlayer(app, source("http://localhost/other.mp4"), PlayerType.TXCLOUD, "v1")
        assertSame(player, again)
        assertEquals("http://localhost/v1.mp4", again.source)
        assertEquals(VideoPlayer.State.VIDEO_PLAYING, again.getPlayState())

        // A different key gives a new player and resets the old one to no source and PLAY_IDLE.
        val next = service.getPlayer(app, source("http://localhost/v2.mp4"), PlayerType.TXCLOUD, "v2")
        assertNotSame(player, next)
        assertNull(player.source)
        assertEquals(VideoPlayer.State.PLAY_IDLE, player.getPlayState())
    }

    /** A player of the service for [source], attached to a screen as a list row attaches it. */
    private fun attached(source: VideoSource): Triple<Activity, VideoPlayer, FrameLayout> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val frame = FrameLayout(activity).also { activity.setContentView(it) }
        // Keying by URL gives each source its own player, apart from the v1 and v2 keys used
        // above.
        val player = service.getPlayer(activity, source, PlayerType.TXCLOUD, "v-${source.url}")
        player.attach(activity, frame)
        return Triple(activity, player, frame)
    }

    @Test
    fun aPlayerThatMustNotAutoPlayShowsTheTapToPlayOverlayWhoseTapPlays() {
        val (_, player, frame) = attached(source("http://localhost/v1.mp4").apply {
            autoPlay = false
            openPlayerViewClass = service.wgVideoOpenPlayerViewClass
        })
        val hint = frame.findViewById<TextView>(R.id.tv_hint)
        assertEquals(app.getString(R.string.w_g_net_change_hint_view), hint.text.toString())
        (frame.getChildAt(frame.childCount - 1) as OpenPlayerView).setFileSize(5_000_000L)
        assertEquals("播放将消耗 5.00 MB 流量", hint.text.toString())

        // Even with true, the player only reaches VIDEO_PREPARED while the overlay is up; tapping
        // the hint starts playback and removes the overlay.
        player.start(true) // waits for the tap
        assertEquals(VideoPlayer.State.VIDEO_PREPARED, player.getPlayState())
        hint.performClick()
        assertEquals(VideoPlayer.State.VIDEO_PLAYING, player.getPlayState())
        assertNull(frame.findViewById(R.id.tv_hint))
    }

    @Test
    fun vodOverlayShowsTheWholePoster() {
        val view = com.tencent.wegame.player.view.controlview.WGVodVideoOpenPlayerView(app)
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.findViewById<ImageView>(R.id.iv_bg).scaleType)
    }

    @Test
    fun aFailedPlayShowsTheErrorOverlayWhoseRefreshRetriesAndBackLeaves() {
        // An empty URL makes start fail and brings up the error overlay.
        val (activity, player, frame) = attached(source("").apply { errorViewClass = service.wgVideoPlayErrorViewClass })
        player.start(true)
        val error = frame.getChildAt(frame.childCount - 1)
        (error as PlayErrorView).setErrString("网络出错")
        // An empty message leaves the earlier message in place instead of clearing it.
        error.setErrString("")
        assertEquals("网络出错", frame.findViewById<TextView>(R.id.tv_error_msg).text.toString())

        // Refresh retries with the player's current source, so setting a playable URL first makes
        // the retry play and removes the overlay.
        player.source = "http://localhost/v2.mp4"
        frame.findViewById<View>(R.id.tv_refresh).performClick()
        assertEquals(VideoPlayer.State.VIDEO_PLAYING, player.getPlayState())
        assertNull(frame.findViewById(R.id.tv_refresh))

        // With an empty source the start fails again and the overlay returns; its back button
        // finishes the hosting activity.
        player.source = ""
        player.start(true)
        frame.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
