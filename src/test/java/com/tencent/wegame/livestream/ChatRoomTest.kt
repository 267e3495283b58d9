/*
 * Drives the live chat room screen under Robolectric against the scripted Backend rule, which
 * answers requests with canned JSON keyed by request path. Each test opens the room through the
 * app router and then waits on the main looper until the views reflect those responses. openRoom
 * serves the room info, viewer numbers, watch report and follow endpoints before opening, and
 * returns only once the activity holds chatInfo, so every test built on it starts from a loaded
 * room. The controller field keeps the one activity built per test so tearDown can take it through
 * pause, stop and destroy.
 */
package com.tencent.wegame.livestream

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.fire.gamer.Backend
import com.fire.gamer.waitFor
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.livestream.chatroom.ChatRoomActivity
import com.tencent.wegame.livestream.chatroom.ChatRoomFragment
import com.tencent.wegame.player.VideoPlayerFacade
import kotlinx.android.synthetic.main.activity_chat_room.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatRoomTest {
    @get:Rule
    val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Null until open builds an activity, so the ?. chain in tearDown does nothing for a test that
     * never built one.
     */
    private var controller: ActivityController<ChatRoomActivity>? = null

    private val room = File("examples/backend/live/get_room_info.json").readText()
    /**
     * Builds a path-to-body pair for the viewer count endpoint. The room shows one more than
     * watch_num, so num(1233) is displayed as 1234 and num(2000) as 2001.
     */
    private fun num(watch: Int) = "live/get_live_num_info" to """{"result":0,"watch_num":$watch,"follows_num":56}"""

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * The router must accept the URI. Robolectric records the activity start instead of performing
     * it, so the recorded intent is used to build the real ChatRoomActivity.
     */
    private fun open(uri: String): ChatRoomActivity {
        assertTrue(AppRouter.getInstance().open(app, uri))
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(ChatRoomActivity::class.java, intent).also { controller = it }.setup().get()
    }

    /**
     * Advances the main looper by simulated time, which runs posted and delayed tasks such as the
     * periodic viewer-count refresh without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun openRoom(): ChatRoomActivity {
        backend.serve("live/get_room_info" to room, num(1233), "live/report_watch_live" to """{"result":0}""",
            "live/set_follow_state" to """{"result":0}""")
        val activity = open("gamer://chat_room?videoId=10086")
        waitFor { activity.chatInfo }
        return activity
    }

    @Test
    fun roomShowsTitleAndViewerCountRefreshedEvery8Seconds() {
        val activity = openRoom()
        assertEquals("Ranked climb tonight", VideoPlayerFacade.instance().currentPlayer()!!.videoData!!.getTitle())
        idle(500)
        waitFor { activity.tv_num.text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("观看  1234    订阅  56", activity.tv_num.text.toString())

        // The viewer count response is replaced, and idling 8000 ms reaches the next refresh,
        // after which the display moves from 1234 to 2001.
        backend.write(num(2000))
        idle(8000)
        assertEquals("观看  2001    订阅  56", waitFor { activity.tv_num.text.toString().takeIf { it.contains("2001") } })
    }

    @Test
    fun leavingTheRoomReleasesItsPlayer() {
        val activity = openRoom()
        val player = VideoPlayerFacade.instance().currentPlayer()!!
        activity.finish()
        // Finishing alone must clear the player's source, before tearDown runs any lifecycle
        // steps.
        assertEquals(null, player.source)
    }

    @Test
    fun followTogglesAndUnfollowAsksFirst() {
        val activity = openRoom()
        assertEquals("订阅主播", activity.tv_follow.text.toString())

        activity.tv_follow.performClick()
        waitFor { activity.tv_follow.text.toString().takeIf { it == "已订阅" } }

        activity.tv_follow.performClick()
        // Unfollowing first shows a confirmation dialog, and the label goes back only after that
        // dialog's positive action is clicked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_positive).performClick()
        waitFor { activity.tv_follow.text.toString().takeIf { it == "订阅主播" } }
    }

    @Test
    fun chatMessageSentComesBackToTheRoomAndThePlayer() {
        val activity = openRoom()
        val player = VideoPlayerFacade.instance().currentPlayer()!!
        // An empty input call opens the input dialog. The text typed there is trimmed, so " gg wp
        // " arrives as "gg wp", both as the single row in the fragment's scroll list and as the
        // player's only danmaku.
        player.input("")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input_content).setText(" gg wp ")
        dialog.findViewById<View>(R.id.btn_send).performClick()

        val chat = activity.supportFragmentManager.fragments.filterIsInstance<ChatRoomFragment>().single()
        val list = (chat.requireView() as ScrollView).getChildAt(0) as LinearLayout
        waitFor { list.takeIf { it.childCount == 1 } }
        assertEquals("gg wp", (list.getChildAt(0) as TextView).text.toString())
        assertEquals(listOf("gg wp"), player.danmakus.map { it.content })
    }

    @Test
    fun badVideoIdClosesWithToast() {
        // A non-numeric videoId finishes the activity during setup and shows a toast, with no
        // backend response served at all.
        val activity = open("gamer://chat_room?videoId=abc")
        assertTrue(activity.isFinishing)
        assertEquals("直播间地址有误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun roomErrorShowsRetryThatLoadsTheRoom() {
        // Only the viewer count is served, so the room info request fails and the page state view
        // and its back icon become visible. Clicking the state view after room info is written
        // loads the room and hides both.
        backend.serve(num(1))
        val activity = open("gamer://chat_room?videoId=10086")
        val state = activity.findViewById<View>(R.id.page_state_view)
        waitFor { activity.findViewById<View>(R.id.page_state_status).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.VISIBLE, activity.iv_empty_back.visibility)

        backend.write("live/get_room_info" to room)
        state.performClick()
        waitFor { activity.chatInfo }
        assertEquals(View.GONE, state.visibility)
        assertEquals(View.GONE, activity.iv_empty_back.visibility)
    }
}
