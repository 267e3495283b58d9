package com.tencent.wegame.main.feeds.detail

import com.fire.gamer.Backend
import com.fire.gamer.waitFor
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.fire.gamer.R
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.service.business.LoginServiceProtocol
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
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedsDetailTest {
    @get:Rule
    val backend = Backend()

    /**
     * Builds the path and answer pair for the detail request. content_id is always c1, matching
     * every route below, and the error test passes result 1.
     */
    private fun detail(title: String, type: Int = 1, result: Int = 0) = "feeds/get_feeds_detail" to
            """{"result":$result,"content_id":"c1","content_type":$type,"title":"$title","content":"body","game_id":0}"""

    private fun write(vararg files: Pair<String, String>) = backend.write(*files)

    private fun serve(vararg files: Pair<String, String>) = backend.serve(*files)

    /** Opens [uri] through the app's router and starts the screen it picked. */
    private fun open(uri: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Fails at once if the router does not accept the URI.
        assertTrue(AppRouter.getInstance().open(app, uri))
        val intent = shadowOf(app).nextStartedActivity
        // The class comes from the package manager's resolution of the started intent, so an
        // intent with no explicit component still maps to a concrete activity.
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<Activity>
        // setup() runs the activity through create, start and resume and makes it visible, so
        // loading begins before the test polls.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun Activity.shownTitle() = findViewById<TextView>(R.id.detail_title).text.toString()
    /**
     * A nullable lookup: it yields null rather than throwing while the page-state text view is
     * absent.
     */
    private fun Activity.stateText() = findViewById<TextView?>(R.id.page_state_text)?.text?.toString()
    /**
     * Counts CacheHttp log lines that mention the path; this count stands for the number of
     * requests sent.
     */
    private fun requests(path: String) = ShadowLog.getLogsForTag("CacheHttp").count { it.msg.contains(path) }
    /**
     * Logs in through the login service; tests use it both to trigger a detail reload and to
     * unlock collecting.
     */
    private fun login() = ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")

    @Test
    fun theRouteOpensTheDetailWithTheBackendData() {
        serve(detail("Patch notes"))
        val screen = open("gamer://feeds_news_detail?content_id=c1")
        assertTrue(screen is FeedsNewsDetailActivity)
        assertEquals("Patch notes", waitFor { screen.shownTitle().takeIf { it.isNotEmpty() } })
        // The loading page no longer covers the article.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.page_state_view).visibility)
    }

    @Test
    fun anErrorAnswerShowsTheErrorPageAndRetryReloads() {
        serve(detail("x", result = 1))
        val screen = open("gamer://feeds_news_detail?content_id=c1")
        val error = screen.getString(R.string.feeds_detail_activity)
        // Matched by prefix only, against the error string resource.
        waitFor { screen.stateText()?.takeIf { it.startsWith(error) } }
        write(detail("Fixed"))
        // The new answer is written first, so the retry tap loads "Fixed".
        screen.findViewById<View>(R.id.page_state_view).performClick()
        assertEquals("Fixed", waitFor { screen.shownTitle().takeIf { it.isNotEmpty() } })
    }

    @Test
    fun aLoginReloadsTheDetail() {
        serve(detail("Guest view"))
        val screen = open("gamer://feeds_video_detail?content_id=c1")
        waitFor { screen.shownTitle().takeIf { it == "Guest view" } }
        write(detail("Member view"))
        // Logging in while the screen is open reloads it, and the reload picks up the rewritten
        // answer.
        login()
        waitFor { screen.shownTitle().takeIf { it == "Member view" } }
    }

    @Test
    fun collectingNeedsALogin() {
        serve(detail("Guide"), "collect/set_collect" to """{"result":0}""")
        val screen = open("gamer://feeds_news_detail?content_id=c1")
        waitFor { screen.shownTitle().takeIf { it.isNotEmpty() } }
        screen.findViewById<View>(R.id.input_collect_layout).performClick()
        // Without a login, the tap opens the login route instead of collecting, and no collect
        // request goes out.
        waitFor { ShadowLog.getLogsForTag("RouteUtils").find { it.msg.contains("gamer://app_login") } }
        assertEquals(0, requests("collect/set_collect"))

        login()
        // Lets a second of main-looper time run after login before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.input_collect_layout).performClick()
        // Exactly one collect request is expected after the logged-in tap.
        waitFor { requests("collect/set_collect").takeIf { it == 1 } }
    }

    @Test
    fun aVideoFeedIsCollected() {
        serve(detail("Clip", type = 2), "collect/set_collect" to """{"result":0}""")
        login()
        // Already logged in, with a strategy parameter on the video route, the screen sends one
        // collect request without any tap.
        val screen = open("gamer://feeds_video_detail?content_id=c1&strategy=xxx")
        assertTrue(screen is FeedsVideoDetailActivity)
        waitFor { requests("collect/set_collect").takeIf { it == 1 } }
    }
}
