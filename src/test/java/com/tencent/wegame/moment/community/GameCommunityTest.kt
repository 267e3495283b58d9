/*
 * Drives the game community screen end to end under Robolectric. Each test serves canned JSON
 * through the backend rule, opens the screen from its route and waits for the views those
 * responses fill. openLoaded serves config, banner, tabs and gift together. It then waits until
 * the pager has its three feed pages, so later asserts see a loaded page. Every controller built
 * is recorded in opened and destroyed after the test, and the last test binds one event card row
 * directly, without the screen.
 */
package com.tencent.wegame.moment.community

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fire.gamer.Backend
import com.fire.gamer.R
import com.fire.gamer.waitFor
import com.tencent.wegame.core.route.RouteUtils
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.framework.common.router.RouteObserver
import com.tencent.wegame.moment.community.cards.BigEventItem
import com.tencent.wegame.moment.community.protocol.BigEventBean
import com.tencent.wegame.moment.fmmoment.FeedType
import lib.framework.adapter.core.base.BaseViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class GameCommunityTest {
    @get:Rule
    val backend = Backend()
    /**
     * Holds the controllers built by open or by a test directly; close walks them so no activity
     * stays resumed into the next test.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Path prefix shared by the config, banner and tabs requests; the gift request uses its own
     * path.
     */
    private val svr = "proxy/index/wegameapp_gamesvr"
    /**
     * game_name fills the header, and the two tabs entries become the two tool icons, in order.
     */
    private val config = """{"result":0,"game_name":"Hero Game","background_color":"#112233","title_tag":1,
        "tabs":[{"name":"礼包","scheme":"https://example.com/gift"},{"name":"Guide","scheme":"gamer://web"}]}"""
    private val banner = """{"result":0,"event_list":[{"type":2,"title":"Patch notes","link":"gamer://web","comment_num":3}],
        "match_info":{"match_title":"Final","viewer_num":9,"team_list":[{"short_name":"A","score":2},{"short_name":"B","score":1}]}}"""
    /**
     * The pager shows a fixed "All" page, then "Picked" from other_tab_info, then "Guides" from
     * cate_info: three pages in all.
     */
    private val tabs = """{"result":0,"other_tab_info":[{"name":"Picked","type":1}],
        "game_info":[{"cate_info":[{"category_name":"Guides","category_id":"201","game_category":"201"}]}]}"""
    private val gift = """{"code":0,"data":{"showDesc":"Starter pack","leftNum":5,"goUrl":"https://example.com/gift"}}"""

    @After
    fun close() {
        opened.forEach { it.pause().stop().destroy() }
    }

    /** Opens the community through its route, as the app does. */
    private fun open(query: String): GameCommunityActivity {
        // Checking the resolved class proves the route itself maps to the screen, not only that
        // the activity can be built.
        val intent = RouteUtils.resolve(context, Uri.parse("gamer://game_detail?$query"))
        assertEquals(GameCommunityActivity::class.java.name, intent.resolveActivity(context.packageManager).className)
        // The controller is recorded before setup runs, so close still destroys it if a later
        // assert fails.
        return Robolectric.buildActivity(GameCommunityActivity::class.java, intent).also { opened += it }.setup().get()
    }

    private fun openLoaded(): GameCommunityActivity {
        backend.serve("$svr/get_game_config" to config, "$svr/get_game_loop_banner" to banner,
            "$svr/get_moment_tabs" to tabs, "gift/get_game_gift" to gift)
        val activity = open("gameId=7&from=1")
        // A count of 3 means the tabs response has been applied: the "All", "Picked" and "Guides"
        // pages.
        waitFor { activity.findViewById<ViewPager>(R.id.viewpager)?.adapter?.takeIf { it.count == 3 } }
        return activity
    }

    private fun text(activity: GameCommunityActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun theRouteOpensTheCommunityWithHeaderToolsTabsBannerAndGift() {
        val activity = openLoaded()
        assertEquals("Hero Game", text(activity, R.id.game_name))
        assertEquals(listOf("礼包", "Guide"), listOf(text(activity, R.id.tv_icon1), text(activity, R.id.tv_icon2)))
        val pager = activity.findViewById<ViewPager>(R.id.viewpager).adapter!!
        assertEquals(listOf("All", "Picked", "Guides"), (0 until pager.count).map { pager.getPageTitle(it).toString() })
        // One event card and the match card.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.banner_recyclerview).adapter!!.itemCount)
        // The gift card fills from its own request, so it needs a separate wait even once the
        // pager is loaded.
        waitFor { activity.findViewById<View>(R.id.gift_layout).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Starter pack", text(activity, R.id.tv_gift_desc))
    }

    @Test
    fun theSortSwitchReordersTheWholeFeed() {
        val activity = openLoaded()
        // Tapping the sort button opens the popup; choosing the down option closes it, renames the
        // button and changes the order argument of the first feed page.
        activity.findViewById<View>(R.id.moment_btn_layout).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.popup_layout).visibility)
        activity.findViewById<View>(R.id.down_layout).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.popup_layout).visibility)
        assertEquals(context.getString(R.string.feed_name_new_public), text(activity, R.id.moment_btn))
        val feed = (activity.findViewById<ViewPager>(R.id.viewpager).adapter as GameCommunityActivity.GameCommunityPagerAdapter).getItem(0)
        // The order is read back from the fragment's arguments, so the check covers what the feed
        // will request, not only the label.
        assertEquals(FeedType.TIME.value, DSListArgs.from(feed.arguments).args.getInt("feedOrder"))
    }

    @Test
    fun resultFourShowsTheClosedPage() {
        // Only the config is served; result 4 alone selects the closed state, with back_whitelist
        // shown and publish hidden.
        backend.serve("$svr/get_game_config" to """{"result":4,"errmsg":"closed"}""")
        val activity = open("gameId=7")
        waitFor { activity.findViewById<View>(R.id.page_state_status)?.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(context.getString(R.string.moment_current_closed), text(activity, R.id.page_state_text))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.back_whitelist).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.moment_publish).visibility)
    }

    @Test
    fun publishAndGameDetailOpenTheirRoutes() {
        val routes = mutableListOf<String>()
        // The observer records every route the router opens, in order, so the list ends with the
        // two taps' routes.
        AppRouter.getInstance().addObserver(RouteObserver { _, uri -> routes += uri })
        val activity = openLoaded()
        activity.findViewById<View>(R.id.moment_publish).performClick()
        activity.findViewById<View>(R.id.game_detail).performClick()
        // The publish route carries the current tab, "All" with an empty category id, because the
        // first page is selected; the shop route keeps from=1 from the opening query.
        assertEquals(listOf("gamer://publish_moment?game_id=7&confirm_login=1&game_category_id=&category_name=All",
            "gamer://moment_shop?gameId=7&confirm_login=1&from=1&webSource=1&game_category=0"), routes)
    }

    @Test
    fun aRouteWithoutGameIdClosesThePage() {
        assertTrue(open("from=1").isFinishing)
    }

    @Test
    fun aConfigWithEmptyOrNullToolTabsStillLoadsThePage() {
        backend.serve("$svr/get_game_loop_banner" to banner, "$svr/get_moment_tabs" to tabs)
        // Each case uses its own game id, and the config is rewritten before each opening, so the
        // second pass reads the null tabs body rather than the empty list.
        for ((game, toolTabs) in listOf(8 to "[]", 9 to "null")) {
            backend.write("$svr/get_game_config" to """{"result":0,"game_name":"Hero Game","title_tag":1,"tabs":$toolTabs}""")
            val activity = open("gameId=$game&from=1")
            waitFor { activity.findViewById<ViewPager>(R.id.viewpager)?.adapter?.takeIf { it.count == 3 } }
            assertEquals("Hero Game", text(activity, R.id.game_name))
        }
    }

    @Test
    fun aReusedEventRowShowsOnlyItsOwnTimeAndCount() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).also { opened += it }.setup().get()
        // One holder is reused for every bind, as a recycled row would be, so each bind must reset
        // visibility that an earlier bind set.
        val row = BaseViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_big_event, null))
        fun bind(type: Int, time: String?, comments: Int) =
            BigEventItem(activity, BigEventBean().apply { this.type = type; publish_time = time; comment_num = comments }, 7).onBindViewHolder(row, 0)
        fun shown(id: Int) = row.itemView.findViewById<View>(id).visibility == View.VISIBLE

        // The first bind shows time and count. The type 1 bind with no time and zero comments must
        // hide both. A type 2 bind with a time shows the time again, and one without a time hides
        // it.
        bind(2, "Today", 3)
        bind(1, null, 0)
        assertEquals(listOf(false, false), listOf(shown(R.id.big_event_time), shown(R.id.big_event_num)))
        bind(2, "Yesterday", 0)
        assertTrue(shown(R.id.big_event_time))
        assertEquals("Yesterday", row.itemView.findViewById<TextView>(R.id.big_event_time).text.toString())
        bind(2, null, 0)
        assertEquals(false, shown(R.id.big_event_time))
    }
}
