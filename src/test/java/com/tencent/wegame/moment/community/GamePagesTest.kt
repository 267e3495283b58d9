/*
 * Covers the game moment page, its package card and the sub-page hosts under Robolectric. Tests
 * either open a page through the app router, checking that the started intent resolves to the
 * expected activity, or inflate the page layout in a plain activity and drive GamePackageView on
 * the card alone. Responses come from the backend rule, as example files read from disk or as
 * inline JSON. One test logs in and relies on tearDown to log out again, and every built
 * controller is destroyed after each test.
 */
package com.tencent.wegame.moment.community

import android.app.Activity
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fire.gamer.Backend
import com.fire.gamer.waitFor
import com.tencent.wegame.core.widget.MenuDialog
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.framework.common.view.progressbutton.WGProgressButton
import com.tencent.wegame.moment.MomentMainActivity
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fminfo.GameInfoFragment
import com.tencent.wegame.moment.views.TopicMomentTabIndicatorView
import com.tencent.wegame.service.business.LoginServiceProtocol
import infra.platform.service.manager.ServiceManager
import kotlinx.android.synthetic.main.activity_moment_game.*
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
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GamePagesTest {
    @get:Rule
    val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds the controllers built by open and packageCard; all are destroyed in tearDown.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * These three hold request paths, not bodies; example and the inline pairs attach the bodies.
     */
    private val config = "proxy/index/wegameapp_gamesvr/get_game_config"
    private val tabs = "proxy/index/wegameapp_gamesvr/get_moment_tabs"
    private val mobileGame = "proxy/index/wegameapp_store_main/get_mobile_game_info"
    /**
     * Pairs a path with the text of examples/backend/<path>.json, read relative to the working
     * directory, in the form serve and write take.
     */
    private fun example(path: String) = path to File("examples/backend/$path.json").readText()
    /**
     * sorted_category_id sets the tab order across both sources. 10003, 10001 and 10002 come from
     * other_tab_info and 501 from cate_info, which gives Posts, Picked, Developers, Guides.
     */
    private val momentTabs = tabs to """{"result":0,"sorted_category_id":["10003","10001","10002","501"],
        "other_tab_info":[{"category_id":10001,"name":"Picked","type":1},{"category_id":10002,"name":"Developers","type":2},
        {"category_id":10003,"name":"Posts","type":0}],
        "game_info":[{"cate_info":[{"category_id":"501","category_name":"Guides","game_category":"guide"}]}]}"""
    /**
     * An empty, finished feed, so feed pages load without asking for more.
     */
    private val noFeeds = "mwg_feeds_proxy/get_game_feeds" to """{"result":0,"feeds":[],"next":"","is_finish":true}"""
    /**
     * Builds the package card response for one status; apk_name is the package the installed test
     * puts on the device.
     */
    private fun gameInfo(status: Int, preorder: Long = 0) = mobileGame to """{"result":0,"game_info":{"game_id":"26",
        "name":"Example Game","status":$status,"apk_name":"com.example.game","preorder_timestamp":$preorder,
        "download_info":{"file_size":10,"download_url":"http://localhost:1/example.apk","md5":""}}}"""

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        // Logging out undoes the login one test performs, so no test starts logged in.
        ServiceManager.get(LoginServiceProtocol::class.java).logout()
    }

    private fun <T : Activity> open(uri: String, type: Class<T>): T {
        // A true result means the router accepted the route; the intent it started is then taken
        // from the shadow application.
        assertTrue(AppRouter.getInstance().open(app, uri))
        val intent = shadowOf(app).nextStartedActivity
        // The started intent must resolve to the expected class before the activity is built, so a
        // wrong route fails here instead of in a later view lookup.
        assertEquals(type.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        return Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Hosts the page layout in a plain activity and returns its package card, so GamePackageView
     * runs without the page's other requests.
     */
    private fun packageCard(): ViewGroup {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).also { opened += it }.setup()
        controller.get().setContentView(R.layout.activity_moment_game)
        return controller.get().findViewById(R.id.game_package)
    }

    // D2: the card asks get_mobile_game_info and shows the game's download button
    @Test
    fun packageCardShowsDownloadButtonFromBackend() {
        backend.serve(example(config), momentTabs, example(mobileGame), noFeeds)
        val activity = open("gamer://moment_game?game_id=26", GameMomentActivity::class.java)
        // The card turns visible once the mobile game info arrives; the button text gets its own
        // wait, since it may be set after the card shows.
        waitFor { activity.game_package.takeIf { it.visibility == View.VISIBLE } }
        val button = activity.findViewById<WGProgressButton>(R.id.download_progress)
        waitFor { button.text.toString().takeIf { it == "下载" } }
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.game_open).visibility)
    }

    @Test
    fun reservedGameShowsReservedAndItsClickAsksToReserveAgain() {
        // Status 2 with a preorder time is the reserved state: game_open shows "Reserved" and the
        // progress button is hidden.
        backend.serve(gameInfo(status = 2, preorder = 1700000000))
        val card = packageCard()
        GamePackageView(card, 26).requestGameInfo()
        val open = card.findViewById<TextView>(R.id.game_open)
        waitFor { open.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Reserved", open.text.toString())
        assertEquals(View.GONE, card.findViewById<View>(R.id.download_progress).visibility)

        // A click on "Reserved" swaps the two views back: the progress button shows with its
        // reserve text and game_open hides.
        open.performClick()
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.download_progress).visibility)
        assertEquals("预约", text(card, R.id.download_progress))
        assertEquals(View.GONE, open.visibility)
    }

    @Test
    fun installedGameShowsOpenAndItsClickNamesThePackage() {
        // With the response's package installed, status 1 shows "Open" instead of the download
        // button, and the click shows a toast naming that package.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.game" })
        backend.serve(gameInfo(status = 1))
        val card = packageCard()
        GamePackageView(card, 26).requestGameInfo()
        val open = card.findViewById<TextView>(R.id.game_open)
        waitFor { open.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Open", open.text.toString())
        open.performClick()
        assertEquals("com.example.game", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun otherStatusOrFailedRequestHidesTheCard() {
        backend.serve(gameInfo(status = 3))
        // The card starts visible, so waiting for GONE proves the request result hid it.
        val card = packageCard().apply { visibility = View.VISIBLE }
        GamePackageView(card, 26).requestGameInfo()
        waitFor { card.takeIf { it.visibility == View.GONE } }

        // After stopping, serve is called with no bodies, so the second card's request fails, and
        // that failure must hide the card too.
        backend.stop()
        backend.serve()
        val failed = packageCard().apply { visibility = View.VISIBLE }
        GamePackageView(failed, 26).requestGameInfo()
        waitFor { failed.takeIf { it.visibility == View.GONE } }
    }

    // D3: the game moment page by route: tabs in the backend's order, order selector on the posts tab
    @Test
    fun gameMomentPageShowsTabsAndSwitchesOrder() {
        backend.serve(example(config), momentTabs, example(mobileGame), noFeeds)
        val activity = open("gamer://moment_game?game_id=26", GameMomentActivity::class.java)
        val bar = activity.findViewById<TopicMomentTabIndicatorView>(R.id.tab_list_view)
        // Four children means all tabs are added; their order must follow sorted_category_id, not
        // the order of other_tab_info.
        waitFor { bar.takeIf { it.childCount == 4 } }
        assertEquals(listOf("Posts", "Picked", "Developers", "Guides"),
            (0 until bar.childCount).map { (bar.getChildAt(it) as TextView).text.toString() })
        assertEquals(View.VISIBLE, activity.order_selector_btn_view.visibility)
        // The posts tab comes first, so the order selector shows with the reply order selected.
        assertEquals("Newest replies", activity.order_selector_btn_view.text.toString())

        // The posts page is the resumed fragment; it is kept so its arguments can be read after
        // the order changes.
        val posts = waitFor { activity.supportFragmentManager.fragments.firstOrNull { it.isResumed } }
        activity.order_selector_btn_view.performClick()
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // Item 1 is picked through the listener the shadow captured, since the popup is not shown
        // as a view. It renames the button and sets feedOrder on the posts page to the time order.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        assertEquals("Newest posts", activity.order_selector_btn_view.text.toString())
        assertEquals(FeedType.TIME.value, DSListArgs.from(posts.arguments).args.getInt("feedOrder"))

        (bar.getChildAt(1) as TextView).performClick()
        waitFor { activity.view_pager.takeIf { it.currentItem == 1 } }
        assertEquals(View.INVISIBLE, activity.order_selector_btn_view.visibility)
    }

    @Test
    fun failedConfigShowsErrorWithRetryAndFailedTabsLeaveNoTabs() {
        // Only the package info is served, so the config request fails and the page shows its
        // error state.
        backend.serve(example(mobileGame))
        // a game no other test asked tabs for: the tabs request reads the response cache first
        val activity = open("gamer://moment_game?game_id=29", GameMomentActivity::class.java)
        val state = waitFor { activity.findViewById<TextView>(com.fire.gamer.R.id.page_state_text) }
        // Only the start of the error text is checked, since more may follow it.
        assertTrue(state.text.startsWith("未知错误"))

        // retry: the config now loads, but the tabs still fail
        backend.write(example(config), noFeeds)
        activity.findViewById<View>(com.fire.gamer.R.id.page_state_view).performClick()
        waitFor { activity.game_package.takeIf { it.visibility == View.VISIBLE } }
        // With no tabs response the selector stays invisible and the tab bar has no children,
        // while the package card still loads.
        waitFor { activity.order_selector_btn_view.takeIf { it.visibility == View.INVISIBLE } }
        assertEquals(0, activity.tab_list_view.childCount)
    }

    // D4: each sub-page host opens its activity with GameSwitchFragment, titled from the game config
    @Test
    fun subPagesOpenByRouteWithTitleMenuAndGoToCommunity() {
        // The info config answers -1. Each title joins the game name from the example config with
        // that page's own suffix.
        backend.serve(example(config), "info/get_game_info_config" to """{"result":-1}""")
        val achieve = open("gamer://moment_achieve?gameId=26", GameAchieveActivity::class.java)
        waitFor { text(achieve.window.decorView, R.id.game_name).takeIf { it == "Example Game成就" } }
        // The achievement page hides the menu, while the shop page below shows it and opens a
        // MenuDialog.
        assertEquals(View.GONE, achieve.findViewById<View>(R.id.main_menu_layout).visibility)

        val news = open("gamer://moment_news?gameId=26", GameInfoActivity::class.java)
        waitFor { text(news.window.decorView, R.id.game_name).takeIf { it == "Example Game资讯" } }
        // The news host holds one fragment, whose child manager holds the GameInfoFragment.
        assertTrue(news.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() is GameInfoFragment)

        val history = open("gamer://moment_game_history?gameId=26", GameBattleActivity::class.java)
        // The battle history page hides the game header; the shop page shows it but keeps the name
        // invisible.
        waitFor { history.findViewById<View>(R.id.game_header).takeIf { it.visibility == View.GONE } }

        val shop = open("gamer://moment_shop?gameId=26", GameShopActivity::class.java)
        waitFor { shop.findViewById<View>(R.id.game_header).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.INVISIBLE, shop.findViewById<View>(R.id.game_name).visibility)
        shop.findViewById<View>(R.id.main_menu_layout).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is MenuDialog)
        ShadowDialog.getLatestDialog().dismiss()

        // The test logs in before tapping the community button; tearDown logs out again.
        ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")
        shop.findViewById<View>(R.id.goMoment).performClick()
        val community = shadowOf(shop).nextStartedActivity
        assertEquals(MomentMainActivity::class.java.name, app.packageManager.resolveActivity(community, 0)?.activityInfo?.name)
        // The started community intent carries the shop's gameId, and from is set to 10 although
        // the shop route had none.
        assertEquals("26", community.data?.getQueryParameter("gameId"))
        assertEquals("10", community.data?.getQueryParameter("from"))
    }

    @Test
    fun subPageErrorsAndMissingGameId() {
        // No bodies are served, so the achievement config request fails: "Loading failed" shows
        // and the content is hidden.
        backend.serve()
        val failed = open("gamer://moment_achieve?gameId=26", GameAchieveActivity::class.java)
        waitFor { failed.findViewById<TextView>(com.fire.gamer.R.id.page_state_text)?.text?.toString()?.takeIf { it == "Loading failed" } }
        assertEquals(View.GONE, failed.findViewById<View>(R.id.content_layout).visibility)

        // A config with result 5 gives the unavailable text instead of the failure text.
        backend.write(config to """{"result":5,"errmsg":"closed"}""")
        val refused = open("gamer://moment_news?gameId=26", GameInfoActivity::class.java)
        waitFor { refused.findViewById<TextView>(com.fire.gamer.R.id.page_state_text)?.text?.toString()?.takeIf { it == "This page is not available" } }

        // An empty gameId makes the shop finish during setup.
        val noGame = open("gamer://moment_shop?gameId=&from=1", GameShopActivity::class.java)
        assertTrue(noGame.isFinishing)
    }

    @Test
    fun subPagesWithoutGameIdReportAnEmptyGameId() {
        // Each host opened without any gameId must still put an empty gameId in its event
        // properties rather than leave it out.
        backend.serve()
        val pages = listOf(open("gamer://moment_news", GameInfoActivity::class.java),
            open("gamer://moment_achieve", GameAchieveActivity::class.java),
            open("gamer://moment_game_history", GameBattleActivity::class.java),
            open("gamer://moment_shop", GameShopActivity::class.java))
        assertEquals(listOf("", "", "", ""), pages.map { it.eventProperties!!.getProperty("gameId") })
    }

    @Test
    fun nonNumericGameIdStillReservesAndUnreserves() {
        // The response's game_id "abc" is not a number, yet the card still moves from the reserve
        // button to "Reserved" and back again.
        backend.serve(mobileGame to """{"result":0,"game_info":{"game_id":"abc","name":"Example Game","status":2}}""")
        val card = packageCard()
        GamePackageView(card, 26).requestGameInfo()
        val button = card.findViewById<WGProgressButton>(R.id.download_progress)
        waitFor { button.text.toString().takeIf { it == "预约" } }
        button.performClick()
        val open = card.findViewById<TextView>(R.id.game_open)
        assertEquals("Reserved", open.text.toString())
        open.performClick()
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("预约", button.text.toString())
    }
}
