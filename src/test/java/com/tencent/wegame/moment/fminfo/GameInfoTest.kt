/*
 * Tests the news tab of the game hub against a local backend that serves JSON files written into a
 * temporary folder. serve writes each response file and starts the backend on the first call. It
 * points the app at the backend through a system property and captures standard output so request
 * logs can be read. Later serve calls only rewrite files, so a test can change a response between
 * a load and a refresh. open writes a hub config with one news tab and opens the hub route. It
 * returns the activity with its GameInfoFragment, found by searching nested fragment managers.
 */
package com.tencent.wegame.moment.fminfo

import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.fire.gamer.R
import com.fire.gamer.backend.BackendStandIn
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.route.RouteUtils
import com.tencent.wegame.main.feeds.detail.FeedsNewsDetailActivity
import com.tencent.wegame.main.feeds.detail.FeedsVideoDetailActivity
import com.tencent.wegame.moment.MomentMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

/** The hub's news tab (type 2) as the app opens it: gamer://moment_main?gameId=7. */
@RunWith(RobolectricTestRunner::class)
class GameInfoTest {
    @get:Rule
    val data = TemporaryFolder()
    /**
     * Null until the first serve call, so stop only stops a backend that was started.
     */
    private var backend: BackendStandIn? = null
    /**
     * Receives everything printed while the backend runs; tests read request bodies from it, and
     * waitFor lists the backend lines when it times out.
     */
    private val out = ByteArrayOutputStream()
    private val stdout = System.out
    private val context get() = RuntimeEnvironment.getApplication()

    private fun serve(path: String, json: String) {
        // The response for a path is the file <path>.json under the temp folder; parent folders
        // are created for nested paths.
        File(data.root, "$path.json").apply { parentFile!!.mkdirs() }.writeText(json)
        if (backend == null) {
            System.setOut(PrintStream(out, true))
            // The port returned by start, not the 0 passed in, goes into the property that points
            // the app's requests here.
            val port = BackendStandIn(data.root, 0).also { backend = it }.start()
            System.setProperty(ServerConfig.BACKEND_URL_PROPERTY, "http://localhost:$port/")
        }
    }

    @After
    fun stop() {
        backend?.stop()
        // Restoring stdout and clearing the property keeps the next test from writing to this
        // buffer or reaching a stopped backend.
        System.setOut(stdout)
        System.clearProperty(ServerConfig.BACKEND_URL_PROPERTY)
    }

    /**
     * Polls up to 200 times. It runs pending main looper tasks before each check and sleeps 25 ms
     * after a miss, so it gives up after about 5 seconds of sleep.
     */
    private fun <T : Any> waitFor(what: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(25)
        }
        // Only the captured lines starting with "[backend]" go into the timeout message.
        throw AssertionError("timed out; requests: " + out.toString().lines().filter { it.startsWith("[backend]") })
    }

    private fun config(banners: String, tabs: String) =
        serve("info/get_game_info_config", """{"result":0,"banners":[$banners],"tabs":[$tabs]}""")

    /**
     * ext is placed inside the quoted ext_info string, so it must already be escaped for JSON.
     */
    private fun row(iid: String, type: Int, title: String, sid: String = "", ext: String = "") =
        """{"iid":"$iid","sid":"$sid","type":$type,"title":"$title","ext_info":"$ext","feeds_data":{"time":1000000,"in_comm_num":"3"}}"""

    /**
     * next and is_finish drive paging: finish 0 leaves more to load, and the following request is
     * expected to start at next.
     */
    private fun list(vararg rows: String, next: Int = 0, finish: Int = 1) =
        serve("info/get_game_info_list", """{"result":0,"svr_time":4600,"next":$next,"is_finish":$finish,"list":[${rows.joinToString(",")}]}""")

    /** Opens the hub with the news tab first and returns its page. */
    private fun open(): Pair<MomentMainActivity, GameInfoFragment> {
        serve("proxy/index/wegameapp_gamesvr/get_game_config", """{"result":0,"game_name":"G","tabs":[{"type":2,"name":"News"}]}""")
        val intent = RouteUtils.resolve(context, Uri.parse("gamer://moment_main?gameId=7&from=1"))
        val activity = Robolectric.buildActivity(MomentMainActivity::class.java, intent).setup().get()
        return activity to waitFor { find(activity.supportFragmentManager, GameInfoFragment::class.java) }
    }

    /**
     * Depth first: each fragment is matched before its children are searched, and the first match
     * wins; null if none matches.
     */
    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? =
        fm.fragments.firstNotNullOfOrNull { f -> if (type.isInstance(f)) type.cast(f) else find(f.childFragmentManager, type) }

    private fun tabTitles(page: GameInfoFragment): List<String> {
        // The title strip is the first child of title_bar, and each of its children is a TextView
        // holding one title.
        val strip = (page.requireView().findViewById<ViewGroup>(R.id.title_bar)).getChildAt(0) as ViewGroup
        return (0 until strip.childCount).map { (strip.getChildAt(it) as TextView).text.toString() }
    }

    private fun rows(page: InfoFlowFragment): RecyclerView = page.requireView().findViewById(R.id.rv_info_list)

    /**
     * The trailing space keeps an id from matching longer ids that share its prefix.
     */
    private fun reports(id: String) = ShadowLog.getLogsForTag("Report").map { it.msg }.filter { it.startsWith("event=$id ") }

    @Test
    fun showsBannersAndNewsTabsAndTapsOpenTheDetailRoutes() {
        config("""{"image":"","scheme":"gamer://moment_main?gameId=26"}""", """{"name":"Latest","param":"p1"},{"name":"Video","param":"p2"}""")
        // Once Kotlin and then JSON unescape it, the ext argument becomes ext_info {"vid":"v12"},
        // which is where the video route's vid comes from.
        list(row("11", 11, "Patch notes", sid = "a11"), row("12", 8, "Clip", ext = "{\\\"vid\\\":\\\"v12\\\"}"))
        val (activity, page) = open()
        // The banner pager shows once the config arrives; its single banner gives an adapter count
        // of 1.
        val banner = waitFor { page.view?.findViewById<View>(R.id.recommented_viewpage)?.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(1, (banner as androidx.viewpager.widget.ViewPager).adapter!!.count)
        assertEquals(1, reports("02005001").size)
        waitFor { tabTitles(page).takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Latest", "Video"), tabTitles(page))

        val first = waitFor { find(page.childFragmentManager, InfoFlowFragment::class.java) }
        val rv = rows(first)
        waitFor { rv.findViewHolderForAdapterPosition(1) }
        // The first tab's request body, seen in the captured output, carries that tab's param p1.
        assertTrue(out.toString().contains("\"param\":\"p1\""))
        // The type 11 row opens the article detail with sid as articleId. The type 8 row opens the
        // video detail with the vid from ext_info. Both carry the hub's gameId 7.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val article = shadowOf(activity).nextStartedActivity
        assertEquals("gamer://game_tab_article_detail?iid=11&articleId=a11&gameId=7", article.data.toString())
        assertEquals(FeedsNewsDetailActivity::class.java.name, article.resolveActivity(context.packageManager).className)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val video = shadowOf(activity).nextStartedActivity
        assertEquals("gamer://game_tab_video_detail?iid=12&vid=v12&gameId=7", video.data.toString())
        assertEquals(FeedsVideoDetailActivity::class.java.name, video.resolveActivity(context.packageManager).className)
        // The first tab's taps also send the tab event.
        assertEquals(2, reports("02005003").size)
        assertEquals(2, reports("02005004").size)
    }

    @Test
    fun emptyConfigShowsNoDataAndRefreshLoadsAgain() {
        // With no banners and no tabs, the page shows the no-data state.
        config("", "")
        val (_, page) = open()
        val status = waitFor { page.view?.findViewById<TextView>(R.id.page_state_text)?.takeIf { it.isShown } }
        assertTrue(status.text.startsWith(context.getString(R.string.info_no_data)))

        config("", """{"name":"Latest","param":"p1"}""")
        list(row("11", 11, "Patch notes", sid = "a11"))
        // Pull the page down to refresh.
        val refresh = page.requireView().findViewById<View>(R.id.refreshLayout)
        // Down, move and up at one timestamp drag 300 px downward, the pull that makes the layout
        // reload the config.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 310f)
            .forEach { (action, y) -> refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
        waitFor { tabTitles(page).takeIf { it.isNotEmpty() } }
        // After the refresh the content shows, while the banner pager stays hidden because the new
        // config still has no banners.
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.content_layout).visibility)
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.recommented_viewpage).visibility)
    }

    @Test
    fun aRefreshWithReorderedTabsShowsEachTitlesPage() {
        config("", """{"name":"Latest","param":"p1"},{"name":"Video","param":"p2"}""")
        list(row("11", 11, "Patch notes", sid = "a11"))
        val (_, page) = open()
        waitFor { tabTitles(page).takeIf { it.isNotEmpty() } }
        // Swapping the tab order and calling onReselected reloads the config; the titles must
        // follow the new order and each page must match its title.
        config("", """{"name":"Video","param":"p2"},{"name":"Latest","param":"p1"}""")
        page.onReselected()
        waitFor { tabTitles(page).takeIf { it == listOf("Video", "Latest") } }
        // The current page is the first title's.
        val shown = waitFor { page.childFragmentManager.fragments.singleOrNull { !it.isDetached && it.userVisibleHint } }
        assertEquals("Video", shown.requireArguments().getString("NAME"))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        config("", """{"name":"Latest","param":"p1"}""")
        // Twenty rows with next 20 and finish 0 tell the list that more pages exist.
        list(*(1..20).map { row("$it", 11, "T$it", sid = "a$it") }.toTypedArray(), next = 20, finish = 0)
        val (_, page) = open()
        val rv = rows(waitFor { find(page.childFragmentManager, InfoFlowFragment::class.java) })
        waitFor { rv.adapter?.itemCount?.takeIf { it == 20 } }
        // The next response holds one row and finishes the list; scrolling far past the end
        // triggers its load.
        list(row("21", 11, "T21", sid = "a21"), next = 21, finish = 1)
        rv.scrollBy(0, 100000)
        // 20 rows, the next one and the "no more" footer.
        waitFor { rv.adapter?.itemCount?.takeIf { it == 22 } }
        // The load request must send start 20, the next value from the first page.
        assertTrue(out.toString().contains("\"start\":20"))
    }
}
