/*
 * Drives MainActivity under Robolectric against the scripted Backend. It covers bottom tabs built
 * from the server tab config, default tabs when that request fails, a tab gated on login, push and
 * deep link routing, update dialogs, and broadcast and bus messages. Tab titles are read from
 * TabBarView item views until getItemView returns null. Tab fragments are found by their position
 * used as a tag, "0" being the first. Every controller built is collected in opened and closed
 * after each test, and reports are checked through the Report log tag.
 */
package com.tencent.wegame.main

import com.fire.gamer.Backend
import com.fire.gamer.waitFor
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fire.gamer.R
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.gpframework.tabbar.TabBarView
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.core.BrowserFragment
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.route.RouteUtils
import com.tencent.wegame.service.business.LoginServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.platform.service.manager.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val backend = Backend()

    private fun serve(vararg files: Pair<String, String>) = backend.serve(*files)

    @After
    fun closeScreens() = opened.forEach { it.pause().stop().destroy() }

    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    /**
     * A null intent gives a default launch; the controller is recorded for closeScreens.
     */
    private fun open(intent: Intent? = null): MainActivity =
            Robolectric.buildActivity(MainActivity::class.java, intent).also { opened += it }.setup().get()

    private fun bar(activity: MainActivity) = activity.findViewById<TabBarView>(R.id.tabBarView)

    /**
     * Counts up from index 0 and stops at the first null item view, so the list covers every tab
     * in order.
     */
    private fun titles(activity: MainActivity) = generateSequence(0) { it + 1 }
            .map { bar(activity).getItemView(it) }.takeWhile { it != null }
            .map { it!!.findViewById<TextView>(R.id.text).text.toString() }.toList()

    /**
     * Waits until exactly count titles exist, so a partly built bar is never asserted on.
     */
    private fun tabsOf(activity: MainActivity, count: Int) = waitFor { titles(activity).takeIf { it.size == count } }

    /**
     * Builds the tab config body from type and name pairs. Each param is itself JSON, escaped
     * inside the outer JSON, with the name as title and page 3. For 104 to Wiki, the param reads
     * {"title":"Wiki","page":3}.
     */
    private fun tabs(vararg typeAndName: Pair<Int, String>) = "app/bottom_tab_config" to
            typeAndName.joinToString(",", "{\"list\":[", "]}") { (type, name) ->
                "{\"type\":$type,\"name\":\"$name\",\"param\":\"{\\\"title\\\":\\\"$name\\\",\\\"page\\\":3}\"}"
            }

    private fun reports() = ShadowLog.getLogsForTag("Report").map { it.msg }

    @Test
    fun tabsComeFromTheServerConfigWithTheirParams() {
        // Type 999 is unknown and gets no tab. The Wiki fragment's arguments carry page 3 read
        // from the param, and also the raw param string.
        serve(tabs(104 to "Wiki", 999 to "Unknown"))
        val activity = open()
        assertEquals(listOf("Wiki"), tabsOf(activity, 1))
        val page = waitFor { activity.supportFragmentManager.findFragmentByTag("0") as BrowserFragment? }
        assertEquals(3, page.requireArguments().getInt("page"))
        assertEquals("{\"title\":\"Wiki\",\"page\":3}", page.requireArguments().getString("tabParam"))
    }

    @Test
    fun aFailedConfigFallsBackToTheDefaultTabs() {
        // Nothing is served, so the config request fails. The refreshTab log line marks the
        // rebuild, after which the bar must show the default titles in order, with each fragment
        // class at its own index.
        serve()
        val activity = open()
        waitFor { ShadowLog.getLogsForTag("TabDataMaker").find { it.msg.startsWith("refreshTab") } }
        val defaults = activity.tabDataMaker.defaultTabs()
        assertEquals(defaults.map { it.tabView!!.title }, titles(activity))
        assertEquals(defaults.indices.toList(), defaults.map { activity.tabDataMaker.indexOfFragment(it.fragmentClass!!) })
    }

    @Test
    fun aTabParamThatIsNotJsonStillGivesItsTab() {
        // A param that is plain text still yields the tab, and tabParam keeps it verbatim.
        serve("app/bottom_tab_config" to "{\"list\":[{\"type\":104,\"name\":\"Wiki\",\"param\":\"page=3\"}]}")
        val activity = open()
        assertEquals(listOf("Wiki"), tabsOf(activity, 1))
        val page = waitFor { activity.supportFragmentManager.findFragmentByTag("0") as BrowserFragment? }
        assertEquals("page=3", page.requireArguments().getString("tabParam"))
    }

    @Test
    fun theMeTabAsksForLoginAndOpensOnceLoggedIn() {
        serve(tabs(104 to "Wiki", 104 to "Me"))
        val activity = open()
        tabsOf(activity, 2)
        // While logged out, tapping the second tab leaves the first selected and never creates
        // fragment "1". After login, the same tap selects it and reports event 01001008.
        bar(activity).getItemView(1)!!.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("0") }
        assertEquals(0, bar(activity).selection)
        assertNull(activity.supportFragmentManager.findFragmentByTag("1"))

        ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")
        bar(activity).getItemView(1)!!.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("1") }
        assertEquals(1, bar(activity).selection)
        assertTrue(reports().contains("event=01001008 props={}"))
    }

    @Test
    fun pushMessagesAndDeepLinksLeadToTheMainScreenTabs() {
        val context = RuntimeEnvironment.getApplication()
        // jump_type 1 and 4 map to home pages, an explicit scheme wins over jump_type, and an
        // unknown type or empty content gives null.
        fun push(content: String) = MainActivity.resolvePushScheme(context, XGPushClickedResult(content))
        assertEquals("gamer://wg_homepage/news_page", push("{\"jump_type\":1}"))
        assertEquals("gamer://wg_homepage/mine_page", push("{\"jump_type\":4}"))
        assertEquals("gamer://x", push("{\"scheme\":\"gamer://x\",\"jump_type\":4}"))
        assertNull(push("{\"jump_type\":99}"))
        assertNull(push(""))
        // Home page links resolve to MainActivity itself.
        val link = RouteUtils.resolve(context, Uri.parse("gamer://wg_homepage/news_page"))
        assertEquals(MainActivity::class.java.name, link.resolveActivity(context.packageManager).className)
    }

    @Test
    fun aLiveTabLinkReachesTheRunningMainScreenAndSelectsTheLiveTab() {
        serve(tabs(104 to "Wiki", 105 to "Live"))
        ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")
        val controller = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup()
        tabsOf(controller.get(), 2)
        val app = RuntimeEnvironment.getApplication()
        val link = RouteUtils.resolve(app, Uri.parse("gamer://wg_homepage/live_page"))
        // singleTask: the system hands the link to the running main screen rather than starting another one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, link.resolveActivityInfo(app.packageManager, 0).launchMode)
        // newIntent delivers the link to the existing activity, which must switch to the Live tab
        // at index 1.
        controller.newIntent(link)
        waitFor { bar(controller.get()).selection.takeIf { it == 1 } }
    }

    @Test
    fun anOptionalUpdateCanBeDeclinedButAForcedOneCannot() {
        // force_update is filled in by format: 0 for an optional update and 1 for a forced one.
        val update = "{\"result\":0,\"data\":{\"update_flag\":1,\"force_update\":%d,\"desc\":\"Version 2\",\"url\":\"http://localhost/app.apk\"}}"
        serve("app/version_check" to update.format(0))
        open()
        val optional = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("Version 2", optional.findViewById<TextView>(R.id.dialog_content).text.toString())
        // Declining closes the optional dialog and reports the cancel click.
        optional.findViewById<View>(R.id.action_negative).performClick()
        assertFalse(optional.isShowing)
        assertTrue(reports().any { it.startsWith("event=app_version_update_cancel_click") })

        backend.stop()
        serve("app/version_check" to update.format(1))
        open()
        // A second main screen shows the forced dialog, told apart from the first dialog by
        // identity.
        val forced = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it !== optional && it.isShowing } }
        // A forced update hides the decline button, and the dialog stays showing after the
        // positive action.
        assertEquals(View.GONE, forced.findViewById<View>(R.id.action_negative).visibility)
        forced.findViewById<View>(R.id.action_positive).performClick()
        assertTrue(forced.isShowing)
    }

    @Test
    fun logoutKickOffAndTheTabBarMaskReachTheMainScreen() {
        serve()
        val activity = open()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Posting false on main_tab_operator sets tabBarMask, and a visible view other than
        // contentView becomes the content's last child.
        TopicBus.getInstance().post("main_tab_operator", false)
        waitFor { activity.tabBarMask }
        waitFor { content.getChildAt(content.childCount - 1).takeIf { it.visibility == View.VISIBLE && it !== activity.contentView } }

        ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")
        val broadcasts = LocalBroadcastManager.getInstance(activity)
        // The kick-off broadcast logs the user out synchronously; the logout broadcast then
        // finishes the screen.
        broadcasts.sendBroadcastSync(Intent(BaseActivity.kickOffAction(activity)))
        assertFalse(ServiceManager.get(SessionServiceProtocol::class.java).isUserLoggedIn)

        broadcasts.sendBroadcastSync(Intent(activity.packageName + ".logout"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aDestroyedMainScreenNoLongerHearsTheLogoutBroadcast() {
        serve()
        // A screen taken through destroy no longer reacts to the logout broadcast, so it is not
        // finishing afterwards.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy().get()
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(Intent(activity.packageName + ".logout"))
        assertFalse(activity.isFinishing)
    }
}
