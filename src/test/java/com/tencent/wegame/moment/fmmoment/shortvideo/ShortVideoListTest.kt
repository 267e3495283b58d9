/*
 * Robolectric tests of the short video list screen that the app router opens. One test builds
 * ShortVideoListActivity from the intent the router started, waits for the served two-item list,
 * and checks that the first video plays through the player service. The other checks that the
 * screen handles a back key when its link has no iid.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import com.fire.gamer.Backend
import com.fire.gamer.R
import com.fire.gamer.waitFor
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.player.PlayerType
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol
import com.tencent.wegame.videoplayer.common.player.VideoPlayer
import infra.platform.service.manager.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortVideoListTest {
    @get:Rule
    val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun routeOpensTheListWhichPlaysTheFirstVideoThroughThePlayerService() {
        // Two feeds are served so that the wait on the adapter below can tell the whole response
        // was bound.
        backend.serve("mwg_feeds_proxy/get_short_video_list" to """{"result":0,"next":"","is_finish":true,"feeds":[
            {"iid":"a1","vid":"v1","video_url":"http://localhost/v1.mp4","title":"First"},
            {"iid":"a2","ugc":true,"vid":"v2","video_url":"http://localhost/v2.mp4","text":"Mine"}]}""")
        assertTrue(AppRouter.getInstance().open(app, "gamer://ugc_short_video_list?iid=a1&game_id=26&position=0&vid=&videourl=&needfetch=1"))
        // Robolectric only records the started intent, so the screen is built from that intent by
        // hand.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ShortVideoListActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ShortVideoListFragment>().single()
        // Waiting for both items to reach the adapter ensures the backend reply has been handled
        // before the row checks.
        waitFor { fragment.adapter.items.takeIf { it.size == 2 } }
        // The first row's poster hides once its video plays.
        waitFor { fragment.refreshableRecyclerView.recyclerView.getChildAt(0)?.findViewById<View>(R.id.short_video_cover)?.takeIf { it.visibility == View.GONE } }
        // The service returns the player it keeps for the key v1, as PlayerServiceTest asserts, so
        // this is the same player the first row started.
        val player = ServiceManager.get(WGVideoPlayerServiceProtocol::class.java).getPlayer(app, null, PlayerType.TXCLOUD, "v1")
        assertEquals(VideoPlayer.State.VIDEO_PLAYING, player.getPlayState())
        assertEquals("http://localhost/v1.mp4", player.source)
        activity.finish()
    }

    @Test
    fun aKeyOnTheScreenWithoutItsListGoesToTheScreen() {
        val link = Uri.parse("gamer://ugc_short_video_list?game_id=26&position=0&vid=&videourl=&needfetch=1")
        val activity = Robolectric.buildActivity(ShortVideoListActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        // The link has no iid; onKeyDown returning true means the screen handled the back key
        // itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
    }
}
