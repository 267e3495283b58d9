/*
 * Exercises the live stream module under Robolectric through several paths: the registered service
 * answering follow and stream-URL calls through the scripted Backend, the live tab inside the main
 * screen, the router's handling of chat room links, the tab management screen across login and
 * recreation, and the list spacing decoration. Responses come either from example JSON files under
 * examples/backend or from inline strings keyed by request path. Each test uses waitFor to wait
 * until asynchronous results land. Every controller built is recorded in opened, so closeScreens
 * takes it through pause, stop and destroy after the test.
 */
package com.tencent.wegame.livestream

import com.fire.gamer.Backend
import com.fire.gamer.waitFor
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.livestream.home.LiveAndMatchFragment
import com.tencent.wegame.livestream.home.LiveTabFragment
import com.tencent.wegame.livestream.protocol.LiveStreamResult
import com.tencent.wegame.livestream.tabmanagement.LiveStreamTabManagementActivity
import com.tencent.wegame.livestream.tabmanagement.TabManagementFragment
import com.tencent.wegame.main.MainActivity
import com.tencent.wegame.main.tab.TabDataMaker
import com.tencent.wegame.service.business.LiveStreamServiceProtocol
import com.tencent.wegame.service.business.LoginServiceProtocol
import framework.core.service.provider.Callback
import infra.platform.service.manager.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveStreamTest {
    @get:Rule
    val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds controllers of any activity type; closeScreens tears them down in the order they were
     * opened.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun closeScreens() = opened.forEach { it.pause().stop().destroy() }

    /**
     * Pairs a request path with the body of the file of the same name. For example,
     * example("live/get_live_list") serves examples/backend/live/get_live_list.json for that path.
     */
    private fun example(path: String) = path to File("examples/backend/$path.json").readText()

    private fun service() = ServiceManager.get(LiveStreamServiceProtocol::class.java)

    /** The follow answer as "ok:<value>" or "fail:<message>". */
    private fun followAnswer(call: (Callback<Boolean>) -> Unit): String {
        // Stays null until one of the two callback branches sets it; waitFor keeps checking until
        // that happens, so the result is whichever answer arrives.
        var answer: String? = null
        call(object : Callback<Boolean> {
            override fun onSuccess(code: Int, result: Boolean) { answer = "ok:$result" }
            override fun onFailure(msg: String?) { answer = "fail:$msg" }
        })
        return waitFor { answer }
    }

    /**
     * Waits until an activity start is recorded; the !! requires every intent started here to
     * carry a data URI.
     */
    private fun nextOpenedUri(): Uri = waitFor { shadowOf(app).nextStartedActivity }.data!!

    /**
     * Reads each child's text in order, casting every child to TextView, so the group must hold
     * only text views.
     */
    private fun texts(group: ViewGroup) = (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }

    @Test
    fun serviceIsRegisteredAtStartAndAnswersThroughTheBackend() {
        // The service must be the LiveStreamService object itself, registered at app start. The
        // main screen's live slot must also name LiveAndMatchFragment.
        assertSame(LiveStreamService, service())
        assertEquals(LiveAndMatchFragment::class, TabDataMaker.liveFragmentClass)
        backend.serve(
            example("live/get_follow_state"),
            "live/set_follow_state" to """{"result":0}""",
            "live/get_live_stream" to """{"urls":[{"url":"rtmp://live.example/1001"}]}"""
        )
        assertEquals("ok:true", followAnswer { service().getFollowState(1001, it) })
        // success reports true even when unfollowing
        assertEquals("ok:true", followAnswer { service().setFollowState(1001, false, it) })

        // The stream-URL call returns a stream that is subscribed here. Its error handler
        // rethrows, so a failed request surfaces instead of leaving urls null.
        var urls: LiveStreamResult? = null
        service().getLiveUrlsByType("[test]", 1001, 7, 1).subscribe({ urls = it }, { throw it })
        assertEquals("rtmp://live.example/1001", waitFor { urls }.urls!![0].url)

        // After stop, the later link test shows that requests fail until serve is called again.
        // Here, a non-zero result reaches onFailure with errmsg as its message.
        backend.stop()
        backend.serve(
            "live/get_follow_state" to """{"result":5,"errmsg":"not logged in"}""",
            "live/set_follow_state" to """{"result":3,"errmsg":"busy"}"""
        )
        assertEquals("fail:not logged in", followAnswer { service().getFollowState(1001, it) })
        assertEquals("fail:busy", followAnswer { service().setFollowState(1001, true, it) })
    }

    @Test
    fun liveTabOfTheMainScreenShowsTheUsersTabsAndTheirLives() {
        // Type 105 in the bottom tab config is the live tab. With a user logged in, its tab names
        // and a two-item live list come from the example files.
        backend.serve(
            "app/bottom_tab_config" to """{"result":0,"list":[{"type":105,"name":"Live","param":""}]}""",
            example("live/get_my_live_tab_list"),
            example("live/get_live_list")
        )
        // Logs a user in before the main screen is built.
        ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        val live = waitFor { main.supportFragmentManager.fragments.firstOrNull { it is LiveAndMatchFragment } }
        val names = live.requireView().findViewById<ViewGroup>(R.id.tab_names)
        assertEquals(listOf("Recommended", "League"), waitFor { texts(names).takeIf { it.isNotEmpty() } })
        // The list sits in a LiveTabFragment nested in the live fragment's child manager, so it
        // can be found only after that child is attached.
        val list = waitFor { live.childFragmentManager.fragments.firstOrNull { it is LiveTabFragment } }
            .requireView().findViewById<RecyclerView>(R.id.live_list)
        waitFor { list.adapter!!.itemCount.takeIf { it == 2 } }

        // The manage button opens tab management through the router, which shows up as a started
        // intent whose host is live_tab_management.
        live.requireView().findViewById<TextView>(R.id.manage_btn).performClick()
        assertEquals("live_tab_management", nextOpenedUri().host)
    }

    @Test
    fun chatRoomLinkFromXgOpensTheLiveTabOnlyWhenTheLiveIsClosed() {
        val link = "gamer://chat_room?from=xg&videoId=1001"
        // For a link from xg, the router checks whether the live is open. When it is closed, open
        // returns false and the home live page is started instead.
        backend.serve("live/check_live_open" to """{"result":0,"opened":false}""")
        assertFalse(AppRouter.getInstance().open(app, link))
        assertEquals(Uri.parse("gamer://wg_homepage/live_page"), nextOpenedUri())

        backend.stop()
        // With the example check response, the original link is started unchanged.
        backend.serve(example("live/check_live_open"))
        AppRouter.getInstance().open(app, link)
        assertEquals(Uri.parse(link), nextOpenedUri())

        // a failed check, a bad id or another source keep the link
        backend.stop()
        AppRouter.getInstance().open(app, link)
        assertEquals(Uri.parse(link), nextOpenedUri())
        // A non-numeric id passes through untouched, leaving the chat room itself to reject it;
        // without the from parameter the link is also kept.
        assertTrue(AppRouter.getInstance().open(app, "gamer://chat_room?from=xg&videoId=abc"))
        assertEquals("abc", nextOpenedUri().getQueryParameter("videoId"))
        assertTrue(AppRouter.getInstance().open(app, "gamer://chat_room?videoId=1001"))
        assertEquals("chat_room", nextOpenedUri().host)
    }

    /**
     * Routes to tab management and builds the activity from the started intent. It returns the
     * controller so tests can drive its lifecycle further.
     */
    private fun openManagement(): ActivityController<LiveStreamTabManagementActivity> {
        assertTrue(AppRouter.getInstance().open(app, "gamer://live_tab_management"))
        val intent: Intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(LiveStreamTabManagementActivity::class.java, intent).also { opened += it }.setup()
    }

    /**
     * The screen's content is the fragment in its _fragment_container_ view: PlaceholderFragment
     * while logged out, and TabManagementFragment once a user is logged in and the tab list has
     * loaded.
     */
    private fun content(activity: LiveStreamTabManagementActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id._fragment_container_)

    @Test
    fun tabManagementShowsThePlaceholderWhenLoggedOutAndKeepsItsListsOnRecreate() {
        val loggedOut = openManagement().get()
        // Logged out, the placeholder's tip shows the live_main_fragment string.
        val placeholder = content(loggedOut) as PlaceholderFragment
        assertEquals(app.getString(R.string.live_main_fragment),
            placeholder.requireView().findViewById<TextView>(R.id.tips_view).text.toString())

        backend.serve(example("live/get_my_live_tab_list"))
        ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")
        val controller = openManagement()
        val management = waitFor { content(controller.get()) as? TabManagementFragment }
        assertEquals(listOf("Recommended", "League"), texts(management.requireView().findViewById(R.id.my_tab_list)))
        assertEquals(listOf("Mobile games", "Music"), texts(management.requireView().findViewById(R.id.other_tab_list)))

        // The backend stops before recreate, so a new request would fail. The restored fragment
        // must therefore rebuild both lists from its saved state.
        backend.stop()
        controller.recreate()
        val restored = content(controller.get()) as TabManagementFragment
        assertEquals(listOf("Recommended", "League"), texts(restored.requireView().findViewById(R.id.my_tab_list)))
        assertEquals(listOf("Mobile games", "Music"), texts(restored.requireView().findViewById(R.id.other_tab_list)))
    }

    @Test
    fun tabManagementStoppedAfterSavingItsStateLeavesThePlaceholderOnLogin() {
        // State is saved and the activity stopped before the login. After start and resume, the
        // content must no longer be the placeholder.
        val controller = openManagement().pause().saveInstanceState(Bundle()).stop()
        ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")
        controller.start().resume()
        assertTrue(content(controller.get()) !is PlaceholderFragment)
    }

    @Test
    fun spacingSeparatesItemsWithoutAGapBeforeTheFirst() {
        // An exact 400 by 800 measure and layout gives the list three attached children whose
        // offsets can be queried.
        val list = RecyclerView(app).apply {
            layoutManager = LinearLayoutManager(app)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(app)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun getItemCount() = 3
            }
            measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 400, 800)
        }
        // Asks a fresh SpacingItemDecoration with 8 px spacing for each child's offsets;
        // orientation 1 is RecyclerView's vertical and 0 its horizontal.
        fun offsets(orientation: Int) = (0 until list.childCount).map {
            Rect().also { rect -> SpacingItemDecoration(orientation, 8).getItemOffsets(rect, list.getChildAt(it), list, RecyclerView.State()) }
        }
        // Vertically, every item except the first gets 8 above it, giving 0, 8, 8. Horizontally,
        // the same space goes on the left, and top stays 0.
        assertEquals(listOf(0, 8, 8), offsets(1).map { it.top })
        assertEquals(listOf(0, 8, 8), offsets(0).map { it.left })
        assertEquals(listOf(0, 0, 0), offsets(0).map { it.top })
    }
}
