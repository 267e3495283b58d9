/*
 * Exercises the game moment hub: its route, the tabs and header built from the game-config
 * request, the error and cached-config paths, the mapping from tab type to page, and the themed
 * background. serve writes each answer as a JSON file under the temporary folder. On first use it
 * also starts a BackendStandIn over that folder and points ServerConfig's backend property at it.
 * Later calls only rewrite files, so answers can change while a hub is open. Every hub opened is
 * kept and torn down in stop, which also stops the server and clears the property. waitFor drains
 * the main looper and sleeps between checks, giving asynchronous loads time to land.
 */
package com.tencent.wegame.moment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fire.gamer.R
import com.fire.gamer.backend.BackendStandIn
import com.tencent.gpframework.tabbar.TabBarView
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.route.RouteUtils
import com.tencent.wegame.moment.background.BackgroundScrollListener
import com.tencent.wegame.moment.background.ThemeManager
import com.tencent.wegame.moment.background.saveDominateColor
import com.tencent.wegame.moment.fminfo.GameInfoFragment
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.helper.MomentFragmentFactory
import com.tencent.wegame.moment.helper.MomentTabState
import com.tencent.wegame.moment.models.GameTab
import com.tencent.wegame.moment.views.GradTextView
import com.tencent.wegame.service.business.AppServiceProtocol
import infra.platform.service.manager.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MomentHubTest {
    @get:Rule
    val data = TemporaryFolder()
    /**
     * Null until the first serve call; once set, it keeps serve from starting a second server.
     */
    private var backend: BackendStandIn? = null
    /**
     * Every controller from open(), kept so stop can end the lifecycle of hubs a test no longer
     * references.
     */
    private val opened = mutableListOf<ActivityController<MomentMainActivity>>()
    private val context get() = RuntimeEnvironment.getApplication()
    private val config = "proxy/index/wegameapp_gamesvr/get_game_config"
    /**
     * Three tabs, the last of an unrecognised type 99. Tests splice in more entries by dropping
     * the closing bracket.
     */
    private val tabs = """[{"type":1,"name":"Moments"},{"type":2,"name":"News"},{"type":99,"name":"Unknown"}]"""

    private fun serve(path: String, json: String) {
        // Parent directories of the path are created first, and writing again overwrites the
        // earlier answer.
        File(data.root, "$path.json").apply { parentFile!!.mkdirs() }.writeText(json)
        if (backend == null) {
            // Port 0 lets the server take any free port. start() returns the port actually bound,
            // and that port goes into the backend URL.
            val port = BackendStandIn(data.root, 0).also { backend = it }.start()
            System.setProperty(ServerConfig.BACKEND_URL_PROPERTY, "http://localhost:$port/")
        }
    }

    @After
    fun stop() {
        // Runs pause, stop and destroy in lifecycle order before the server goes away.
        opened.forEach { it.pause().stop().destroy() }
        backend?.stop()
        System.clearProperty(ServerConfig.BACKEND_URL_PROPERTY)
    }

    private fun <T : Any> waitFor(what: () -> T?): T {
        // Up to 200 tries about 25 ms apart, roughly five seconds. The main looper is idled before
        // each check so posted UI work runs.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /** Opens the hub through its route, as the app does. */
    private fun open(gameId: String): MomentMainActivity {
        // Resolves through RouteUtils, as the app does; the next line checks that the route really
        // targets MomentMainActivity.
        val intent = RouteUtils.resolve(context, Uri.parse("gamer://moment_main?gameId=$gameId&from=1"))
        assertEquals(MomentMainActivity::class.java.name, intent.resolveActivity(context.packageManager).className)
        return Robolectric.buildActivity(MomentMainActivity::class.java, intent).also { opened += it }.setup().get()
    }

    private fun titles(activity: MomentMainActivity): List<String> {
        val bar = activity.findViewById<TabBarView>(R.id.momentTabBar)
        // Walks item views from index 0 until getItemView returns null, reading the TextView at
        // child index 1 of each item as its label.
        return generateSequence(0) { it + 1 }.map { bar.getItemView(it) }.takeWhile { it != null }
            .map { ((it as ViewGroup).getChildAt(1) as TextView).text.toString() }.toList()
    }

    @Test
    fun theHubShowsTheConfiguredTabsAndHeader() {
        // Yields five more News-type entries, N3 to N7, each with a leading comma.
        val more = (3..7).joinToString("") { """,{"type":2,"name":"N$it"}""" }
        // dropLast(1) removes the closing bracket of tabs, so the extra entries join the same
        // array.
        serve(config, """{"result":0,"game_name":"Hero Game","background_color":"#112233","tabs":${tabs.dropLast(1)}$more]}""")
        val activity = open("7")
        // With N3 to N7 there are seven tabs of known types. Type 99 is dropped and the cap of six
        // leaves out N7.
        waitFor { activity.findViewById<View>(R.id.momentTabBar).takeIf { it.visibility == View.VISIBLE } }
        // Unknown types are dropped and at most six tabs are shown.
        assertEquals(listOf("Moments", "News", "N3", "N4", "N5", "N6"), titles(activity))
        assertEquals("Hero Game", activity.findViewById<TextView>(R.id.game_name).text.toString())
        assertEquals(0, activity.findViewById<TabBarView>(R.id.momentTabBar).selection)
    }

    @Test
    fun anErrorAnswerShowsTheErrorPageAndRetryReloads() {
        // Result 1 with no tabs leads to the error page.
        serve(config, """{"result":1,"tabs":[]}""")
        val activity = open("7")
        waitFor { activity.findViewById<View>(R.id.page_state_status)?.takeIf { it.visibility == View.VISIBLE } }
        assertFalse(activity.findViewById<View>(R.id.momentTabBar).visibility == View.VISIBLE)
        // A good answer is staged on the running server; the tap on the page-state view below
        // retries.
        serve(config, """{"result":0,"game_name":"Hero Game","tabs":$tabs}""")
        activity.findViewById<View>(R.id.page_state_view).performClick()
        waitFor { activity.findViewById<View>(R.id.momentTabBar).takeIf { it.visibility == View.VISIBLE } }
        // The type-99 tab is dropped, leaving two titles.
        assertEquals(listOf("Moments", "News"), titles(activity))
    }

    @Test
    fun aFailedRequestAfterTheCachedConfigKeepsTheTabs() {
        serve(config, """{"result":0,"game_name":"Hero Game","tabs":$tabs}""")
        val first = open("10")
        waitFor { first.findViewById<View>(R.id.momentTabBar).takeIf { it.visibility == View.VISIBLE } }
        // Deleting the answer file makes the next config request fail.
        File(data.root, "$config.json").delete()
        // The next visit shows the cached config's tabs, then its request fails.
        val activity = open("10")
        // Waits for the fragment to log the failure, so the checks below run after it.
        waitFor { ShadowLog.getLogsForTag("MomentMainFragment").firstOrNull { it.msg.startsWith("GetGameConfigService failed") } }
        // The error page stays hidden, and the cached tabs remain.
        assertFalse(activity.findViewById<View>(R.id.page_state_status)?.visibility == View.VISIBLE)
        assertEquals(listOf("Moments", "News"), titles(activity))
    }

    @Test
    fun gameIdZeroClosesTheHub() {
        // A route with gameId 0 is finishing by the time setup returns.
        assertTrue(open("0").isFinishing)
    }

    @Test
    fun tabTypesMapToPages() {
        // One state per tab type: 1, 2, 3, 4 and 99.
        val states = arrayListOf(1, 2, 3, 4, 99).mapTo(ArrayList()) { MomentTabState(GameTab().apply { type = it }) }
        val pages = MomentFragmentFactory.buildPages(context, 5, states, Uri.parse("gamer://moment_main?gameId=7&from=1"))
        val app = ServiceManager.getService(AppServiceProtocol::class.java)
        // Maps by type: 1 to GameFeedFragment, 2 to GameInfoFragment, 3 to the app service's data
        // fragment for the 5 given above, 4 to its game fragment, and 99 to MomentFragment.
        assertEquals(listOf(GameFeedFragment::class, GameInfoFragment::class, app.getDataFragmentClass(5),
            app.getGameFragmentClass(), MomentFragment::class), pages.pages)
        // Both first pages take gameId from the URI, one as the Int 7 and one as the String "7",
        // while the page at index 4 gets no bundle.
        assertEquals(7, pages.bundles[0]!!.getInt("gameId"))
        assertEquals("7", pages.bundles[1]!!.getString("gameId"))
        assertFalse(pages.bundles.containsKey(4))
        // findTabIndex gives the index of the matching type (99 is at 4) and falls back to 0 for a
        // type no tab has, such as 42.
        assertEquals(4, MomentFragmentFactory.findTabIndex(99, states))
        assertEquals(0, MomentFragmentFactory.findTabIndex(42, states))
    }

    @Test
    fun theBackgroundTakesTheGameColourAndFollowsTheScroll() {
        serve(config, """{"result":0,"game_name":"Hero Game","background_color":"#FF0000","tabs":$tabs}""")
        val first = open("8")
        waitFor { first.findViewById<View>(R.id.momentTabBar).takeIf { it.visibility == View.VISIBLE } }
        // The colour of the game's config is the hub's background from then on.
        val activity = open("8")
        // No wait here: the second hub must show red as soon as setup returns.
        val bg = activity.findViewById<ImageView>(R.id.moment_bg)
        assertEquals(Color.RED, (bg.drawable as GradientDrawable).colors!![0])

        val range = ThemeManager.getOffsetRange()
        // Half the offset range shifts the background up by the same amount; a range of 400, for
        // example, gives a translationY of -200.
        BackgroundScrollListener().dispatchScrollPosition(range / 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-(range / 2).toFloat(), bg.translationY)
        // Three times the range still gives -range, so the shift is clamped.
        BackgroundScrollListener().dispatchScrollPosition(range * 3)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-range.toFloat(), bg.translationY)
        // The game name has switched to the dark text colour by the time the background is fully
        // scrolled.
        assertEquals(GradTextView.DARK, activity.findViewById<TextView>(R.id.game_name).currentTextColor)
    }

    @Test
    fun theFirstVisitDrawsTheGameColourAndANewColourRedrawsIt() {
        serve(config, """{"result":0,"game_name":"Hero Game","background_color":"#00FF00","tabs":$tabs}""")
        val activity = open("9")
        val bg = activity.findViewById<ImageView>(R.id.moment_bg)
        assertEquals(Color.GREEN, waitFor { (bg.drawable as? GradientDrawable)?.colors?.get(0) })
        // Saving a new colour for game 9 redraws the open hub once the looper idles, with no
        // reopening.
        saveDominateColor(context, 9L, Color.BLUE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.BLUE, (bg.drawable as GradientDrawable).colors!![0])
    }
}
