/*
 * Covers the topic page opened by route: its header from the topic-detail answer, the two feed
 * tabs and their list sources, the order selector on the posts tab, the best route and the error
 * page. open() lets AppRouter start the activity and rebuilds it with Robolectric from the intent
 * it started. Views are reached through Kotlin synthetic properties on the activity. Each feed tab
 * is a GameFeedFragment whose DSListArgs name the data source and order it uses. The first test
 * reads the topic detail from an example JSON file, whose path is relative to the working
 * directory.
 */
package com.tencent.wegame.moment

import com.fire.gamer.Backend
import com.fire.gamer.waitFor
import android.os.Looper
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.fmmoment.TopicEliteFeedSource
import com.tencent.wegame.moment.fmmoment.TopicFeedSource
import com.tencent.wegame.moment.views.TopicMomentTabIndicatorView
import kotlinx.android.synthetic.main.activity_topic_moment.*
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TopicMomentTest {
    @get:Rule
    val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()

    private fun open(uri: String): TopicMomentActivity {
        assertTrue(AppRouter.getInstance().open(app, uri))
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(TopicMomentActivity::class.java, intent).setup().get()
    }

    /**
     * Reads feedOrder from a GameFeedFragment's list arguments; the cast throws for any other
     * fragment.
     */
    private fun feedOrderOf(fragment: Any?) = DSListArgs.from((fragment as GameFeedFragment).arguments).args.getInt("feedOrder")

    @Test
    fun topicPageShowsTheTopicWithTwoFeedTabsAndOrder() {
        // Both feed lists answer empty, so only the header and the tabs matter.
        backend.serve(
            "mwg_feeds_proxy/universal_get_topic_detail" to
                File("examples/backend/mwg_feeds_proxy/universal_get_topic_detail.json").readText(),
            "mwg_feeds_proxy/universal_get_topic_feeds" to """{"result":0,"feeds":[],"next":"","is_finish":true}""",
            "mwg_feeds_proxy/universal_get_topic_elite_feeds" to """{"result":0,"feeds":[],"next":"","is_finish":true}"""
        )
        val activity = open("gamer://topic_moment?topic_id=7&game_id=26")
        waitFor { activity.title_view.text.toString().takeIf { it == "Season opening" } }
        assertEquals("Season opening", activity.start_title_view.text.toString())
        // The counts line is built from the detail answer as reads, a separator, then posts.
        assertEquals("1.2万 reads · 345 posts", activity.count_desc.text.toString())
        // Visible here because the route carries a game_id.
        assertEquals(View.VISIBLE, activity.topic_moment_publish.visibility)

        val tabs = activity.findViewById<TopicMomentTabIndicatorView>(R.id.tab_list_view)
        assertEquals(listOf("Posts", "Picked"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        // The first GameFeedFragment found is the posts tab, using TopicFeedSource with time
        // order.
        val feeds = waitFor { activity.supportFragmentManager.fragments.firstOrNull { it is GameFeedFragment } }
        val args = DSListArgs.from(feeds.arguments)
        assertEquals(TopicFeedSource::class.java.name, args.dataSourceClass)
        assertEquals("7", args.args.getString("topicId"))
        assertEquals(FeedType.TIME.value, feedOrderOf(feeds))

        // order: only on the posts tab; picking "Most liked" reorders that list
        assertEquals(View.VISIBLE, activity.order_selector_btn_view.visibility)
        activity.order_selector_btn_view.performClick()
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // Fires the popup's listener on item 1 through the shadow instead of a real tap.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        assertEquals("Most liked", activity.order_selector_btn_view.text.toString())
        // The same fragment's arguments now hold GENERAL, so the order changes in place, not by
        // replacing the fragment.
        assertEquals(FeedType.GENERAL.value, feedOrderOf(feeds))

        (tabs.getChildAt(1) as TextView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        // On the picked tab the selector is hidden but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, activity.order_selector_btn_view.visibility)
    }

    @Test
    fun bestPathOpensThePickedTabAndNoGameHasNoPublishButton() {
        backend.serve("mwg_feeds_proxy/universal_get_topic_detail" to """{"result":0,"topic_detail":{"topic_name":"T","read_num":1,"feeds_num":2}}""")
        // The /best path opens on tab 1. The URI has no game_id, and the publish button below is
        // GONE.
        val activity = open("gamer://topic_moment/best?topic_id=7")
        waitFor { activity.start_title_view.text.toString().takeIf { it == "T" } }
        assertEquals(1, activity.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertEquals(View.INVISIBLE, activity.order_selector_btn_view.visibility)
        assertEquals(View.GONE, activity.topic_moment_publish.visibility)
        // Finds the picked tab's fragment by its data source class, not by fragment type.
        val elite = waitFor { activity.supportFragmentManager.fragments.firstOrNull { DSListArgs.from(it.arguments).dataSourceClass == TopicEliteFeedSource::class.java.name } }
        assertEquals(FeedType.ELITE.value, feedOrderOf(elite))
    }

    @Test
    fun failedTopicRequestShowsTheErrorPage() {
        backend.serve("mwg_feeds_proxy/universal_get_topic_detail" to """{"result":5,"errmsg":"no such topic"}""")
        val activity = open("gamer://topic_moment?topic_id=404")
        // Waits until the answer's errmsg appears in some TextView under the page helper root.
        waitFor { activity.page_helper_root_view.let { it as android.view.ViewGroup }.let { root -> findText(root, "no such topic") } }
        // No tabs are built when the detail request fails.
        assertEquals(0, activity.findViewById<TopicMomentTabIndicatorView>(R.id.tab_list_view).childCount)
    }

    /**
     * Depth-first search for a TextView whose text contains the given text; null if there is none.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString().contains(text) -> view
        view is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
