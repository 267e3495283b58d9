/*
 * Checks how each feed card renders and where its tap leads, using FeedsTestSupport to serve feed
 * JSON from a temporary folder and start MainActivity. Each test gets a fresh folder and support
 * object: setUp starts the local backend, and tearDown stops it and restores System.out. Rows are
 * bound each in a holder of their own by rows. Taps are read from the application's next started
 * activity, and reports from Report log lines. The banner test skips the feed list and binds a
 * parsed banner item straight into a FeedsAdapter on a RecyclerView it measures itself.
 */
package com.tencent.wegame.main.feeds

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.feedlist.FeedsAdapter
import com.tencent.wegame.main.feeds.FeedsTestSupport.Companion.news
import com.tencent.wegame.main.feeds.FeedsTestSupport.Companion.operate
import com.tencent.wegame.main.feeds.FeedsTestSupport.Companion.video
import com.tencent.wegame.main.feeds.cards.TopBannerItem
import com.tencent.wegame.main.moment_api.NewsConfigBanner
import com.tencent.wegame.main.moment_api.NewsConfigResponse
import com.tencent.wegame.main.moment_api.banner.Banner
import framework.core.list.bridge.LabelParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** B3: the feed cards (layout_type 1/3/4/11/12 and the banner) and where their taps lead. */
@RunWith(RobolectricTestRunner::class)
class FeedCardsTest {
    @get:Rule
    val data = TemporaryFolder()
    private lateinit var s: FeedsTestSupport
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        s = FeedsTestSupport(data.root).also { it.start() }
    }

    @After
    fun tearDown() = s.stop()

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    private fun shown(row: View, id: Int) = row.findViewById<View>(id).visibility
    /**
     * Returns the data Uri of the next started activity, which that read uses up, or null when the
     * tap started nothing.
     */
    private fun tap(row: View): Uri? {
        row.performClick()
        return shadowOf(app).nextStartedActivity?.data
    }

    @Test
    fun eachLayoutTypeHasItsCardAndItsTapOpensItsRoute() {
        // An empty top list, so only the recommended entries fill the feed.
        s.top()
        s.list(news("n1", "Small", comments = 12), news("n4", "Big", layout = "4"), news("n11", "Game news", layout = "11", comments = 3),
            video("v1", "Clip", 245), operate("a1", "Promo", "https://example.com/e"), finished = 1)
        val feeds = s.feeds(s.open())
        // Destructuring the rows in served order holds only with exactly five rows, hence the size
        // check while polling with 50 ms of looper time per round.
        val (small, big, game, clip, promo) = s.waitFor(50) { s.rows(feeds).takeIf { it.size == 5 } }

        assertEquals("Game · Au", text(small, R.id.author))
        assertEquals("12", text(small, R.id.commentCount))
        assertEquals(View.GONE, shown(small, R.id.typeSplit)) // the next card is news too
        assertEquals("Game · Au", text(big, R.id.info))
        assertEquals(View.GONE, shown(big, R.id.commentArea))
        // news() puts the publish time 7200 seconds before now, so the card shows a two-hour age;
        // video() uses 120 seconds, which gives the two-minute age checked for the clip.
        assertEquals("2小时前", text(game, R.id.createDate))
        assertEquals("3", text(game, R.id.commentCount))
        // 245 seconds shows as 4:05, minutes then two-digit seconds.
        assertEquals("4:05", text(clip, R.id.durationTimeText))
        assertEquals(View.VISIBLE, shown(clip, R.id.playButtonId))
        assertEquals("2分钟前", text(clip, R.id.createDate))
        assertEquals("Event", text(promo, R.id.operation_flag))

        assertEquals("gamer://feeds_news_detail?strategy=2&from=feed_list&content_id=n1", tap(small).toString())
        // Only the layout 4 card puts from before strategy in its query, and the exact string pins
        // that order.
        assertEquals("gamer://feeds_news_detail?from=feed_list&strategy=2&content_id=n4", tap(big).toString())
        assertEquals("gamer://feeds_news_detail?strategy=2&from=feed_list&content_id=n11", tap(game).toString())
        val video = tap(clip)!!
        assertEquals("feeds_video_detail", video.host)
        assertEquals("v1", video.getQueryParameter("content_id"))
        assertEquals("true", video.getQueryParameter("detail_checknet"))
        // The operate card's jump_url goes into the web route unencoded, with actionBar=1
        // appended.
        assertEquals("gamer://web?url=https://example.com/e&actionBar=1", tap(promo).toString())
        // The word boundary keeps content_id=n1 from also matching n11 in report lines.
        val n1 = Regex("content_id=n1\\b")
        assertTrue(s.reports("01002001").any { n1.containsMatchIn(it) })

        // A second tap right away opens nothing more, but is reported.
        assertNull(tap(small))
        // Two matching reports, one per tap, even though only the first tap started a screen.
        assertEquals(2, s.reports("01002001").count { n1.containsMatchIn(it) })
    }

    @Test
    fun aNewsRowNeverTakesTheHolderOfAVideoRow() {
        s.top()
        s.list(video("v1", "Clip", 187), news("n11", "Game news", layout = "11"), finished = 1)
        val feeds = s.feeds(s.open())
        s.waitFor(50) { s.rows(feeds).takeIf { it.size == 2 } }
        val rv = s.list(feeds)
        @Suppress("UNCHECKED_CAST")
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // As the list recycles: the video row's holder goes to the pool, the news row asks for its type.
        rv.recycledViewPool.putRecycledView(a.createViewHolder(rv, a.getItemViewType(0)).also { a.bindViewHolder(it, 0) })
        // The video holder is taken back from the pool only if the pool keys it under the news
        // row's type; otherwise a new holder is made. Either way, the bound news row must hide the
        // play button.
        val holder = rv.recycledViewPool.getRecycledView(a.getItemViewType(1)) ?: a.createViewHolder(rv, a.getItemViewType(1))
        a.bindViewHolder(holder, 1)
        assertEquals(View.GONE, shown(holder.itemView, R.id.playButtonId))
    }

    @Test
    fun theBannerCardShowsTheBannersReportsTheFirstAndOpensATappedOne() {
        val activity = s.open()
        val response = NewsConfigResponse().apply {
            banners = listOf(NewsConfigBanner().apply { scheme = "gamer://feeds_news_detail?content_id=b1" },
                NewsConfigBanner().apply { scheme = "gamer://feeds_news_detail?content_id=b2" })
        }
        // LabelParser turns the config response straight into the banner card item, with no
        // backend request.
        val item = LabelParser.parse(activity, response) as TopBannerItem
        // game_id is set as adapter context data, and the click report must carry it as gameId=26.
        val adapter = FeedsAdapter(activity).apply { addContextData("game_id", 26L); setItems(listOf(item)) }
        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.addContentView(rv, ViewGroup.LayoutParams(1080, 1920))
        // Measuring and laying out at 1080 by 1920 by hand makes the RecyclerView create and bind
        // its first child, which getChildAt(0) then reads.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)

        val banner = rv.getChildAt(0).findViewById<Banner>(R.id.recommented_viewpage)
        assertEquals(View.VISIBLE, banner.visibility)
        // Two banners are served, yet the pager must report more than two pages.
        assertTrue(banner.adapter!!.count > 2)
        // After layout there must be exactly one exposure report, and it names position 1.
        assertTrue(s.reports("02005001").single().contains("position=1"))
        val page = (0 until banner.childCount).map { banner.getChildAt(it) }.first()
        assertEquals("feeds_news_detail", tap(page)!!.host)
        assertTrue(s.reports("02005002").single().contains("gameId=26"))
    }
}
