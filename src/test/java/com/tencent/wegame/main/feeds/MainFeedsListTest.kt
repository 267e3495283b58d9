/*
 * Covers the home tab's recommended feed list from app start: paging, pull-down refresh, the
 * stored list kept per account, and error text. Each test gets a fresh temporary folder and
 * FeedsTestSupport. Tests serve reply files, open MainActivity, then poll rows, request lines,
 * MainFeeds log lines, toasts and report logs. Reply files are rewritten mid-test so that the next
 * page, refresh or restart gets a different answer.
 */
package com.tencent.wegame.main.feeds

import android.widget.TextView
import com.tencent.wegame.framework.dslist.WGSmartRefreshRecyclerView
import com.tencent.wegame.main.feeds.FeedsTestSupport.Companion.news
import com.tencent.wegame.service.business.LoginServiceProtocol
import infra.platform.service.manager.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** B1: the recommended feed list of the home tab, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class MainFeedsListTest {
    @get:Rule
    val data = TemporaryFolder()
    private lateinit var s: FeedsTestSupport

    @Before
    fun setUp() {
        s = FeedsTestSupport(data.root).also { it.start() }
    }

    @After
    fun tearDown() = s.stop()

    /**
     * Null when the view has no empty-text view; otherwise the failure message the list shows.
     */
    private fun emptyText(feeds: MainFeedsFragment) =
        feeds.requireView().findViewById<TextView>(R.id.feeds_empty_text)?.text?.toString()

    @Test
    fun theFeedTabPagesByContentIdRefreshesWithTheNewCountAndReports() {
        s.top()
        // A first page that fills the screen, so the list's end is not in view.
        val firstPage = (1..10).map { news("n$it", "Title $it", layout = if (it == 2) "11" else "1") }
        s.list(*firstPage.toTypedArray())
        val feeds = s.feeds(s.open())
        // Both first answers (the stored-list pass and the refresh) are in.
        s.waitFor {
            ShadowLog.getLogsForTag("MainFeeds").map { it.msg }.takeIf { logs ->
                logs.any { it.contains("isCache=true") } && logs.any { it.contains("isCache=false, LoadData isRefresh=true") }
            }
        }
        assertEquals(10, s.list(feeds).adapter?.itemCount)
        val recommend = "feeds/get_recommend_feeds"
        // The stored-list pass and the refresh both ask from the start, as a guest (tgpid 0).
        assertTrue(s.requests(recommend).any { it.contains("\"tgpid\":0,\"page_type\":1,\"get_type\":0,\"next_pos\":\"\"") })
        assertTrue(s.requests(recommend).any { it.contains("\"get_type\":1,\"next_pos\":\"\"") })

        // The next page is asked with the content id of the last entry; the last page ends paging.
        s.list(news("n11", "Title 11"), finished = 1)
        // Polling with 50 ms looper steps lets the list reach its end and append n11 after the
        // first ten.
        assertEquals((1..11).map { "Title $it" }, s.waitFor(50) { s.titles(feeds).takeIf { it.size == 11 } })
        assertTrue(s.requests(recommend).any { it.contains("\"get_type\":1,\"next_pos\":\"n10\"") })
        // The count is taken, a second of looper time passes, and it must not grow, because the
        // finished page ends paging.
        val sent = s.requests(recommend).size
        s.pass(1000)
        assertEquals(sent, s.requests(recommend).size)

        // A pull-down puts the entries not shown yet on top and says how many there were.
        s.list(news("n99", "Newest"), news("n1", "Title 1"))
        s.pullDown(feeds.requireView().findViewById<WGSmartRefreshRecyclerView>(R.id.feeds_refresh_list))
        // Only n99 is new and n1 is already shown, so Newest goes on top and the toast counts one
        // entry.
        assertEquals(listOf("Newest") + (1..11).map { "Title $it" }, s.waitFor(50) { s.titles(feeds).takeIf { it.firstOrNull() == "Newest" } })
        assertEquals("已推荐1条新内容", s.waitFor {
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text_toast_message)?.text?.toString()
        })
        assertTrue(s.reports("01001006").isNotEmpty())
        assertTrue(s.reports("01003001").isNotEmpty())
    }

    @Test
    fun theStoredListIsKeptPerAccount() {
        s.top()
        s.list(news("g1", "Guest news"))
        val first = s.feeds(s.open())
        // 50 ms looper steps let the first reply be shown and then stored.
        s.waitFor(50) { s.titles(first).takeIf { it == listOf("Guest news") } }
        // The list is stored on the cache client's own thread.
        s.waitFor { java.io.File(first.requireContext().cacheDir, "cacheData2").walk().firstOrNull { it.isFile } }

        // The backend fails from now on: a new start shows the guest's stored list.
        s.file("feeds/get_recommend_feeds", null)
        val feeds = s.feeds(s.open())
        // With the reply file deleted the backend answers 404, so these titles can only come from
        // the guest's stored list.
        assertEquals(listOf("Guest news"), s.waitFor(50) { s.titles(feeds).takeIf { it.isNotEmpty() } })

        // Logging in switches to that account's list: none stored, so the failure shows.
        ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")
        // The logged-in account has no stored list, so the 404 failure text fills the empty view
        // instead.
        val error = s.waitFor(50) { emptyText(feeds)?.takeIf { it.isNotEmpty() } }
        assertTrue(error, error.contains("404"))
        assertEquals(emptyList<String>(), s.titles(feeds))
        assertTrue(s.requests("feeds/get_recommend_feeds").any { it.contains("\"tgpid\":10001") })
    }

    @Test
    fun anErrorCodeShowsTheServersMessage() {
        s.top()
        s.file("feeds/get_recommend_feeds", """{"result":1001,"errmsg":"busy"}""")
        val feeds = s.feeds(s.open())
        // A non-zero result shows its errmsg unchanged in the empty view.
        assertEquals("busy", s.waitFor(50) { emptyText(feeds)?.takeIf { it.isNotEmpty() } })
    }
}
