/*
 * Checks CharacterCardFragment's pager of game character cards: each game's texts and
 * visibilities, the report events logged under the Report tag, and which screen each badge or card
 * tap starts. Each test builds GameCharacter data with character and lol, attaches the fragment
 * through show, and reads the pages by their game name. Login state and notification settings
 * change per test to select different paths.
 */
package com.tencent.wegame.individual.character

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.tencent.wegame.core.WebViewActivity
import com.tencent.wegame.individual.R
import com.tencent.wegame.service.business.LoginServiceProtocol
import infra.platform.service.manager.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CharacterCardsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * report_new_flag becomes 1 for new and 0 otherwise. init runs last, so it can add the card
     * for each game.
     */
    private fun character(id: Int, name: String, new: Boolean = false, init: GameCharacter.() -> Unit = {}) =
            GameCharacter().apply { game_id = id; game_name = name; report_new_flag = if (new) 1 else 0; init() }

    /**
     * Game id 26 with a full role card; the tests show that yd, set as isYd, switches on the rank
     * layout.
     */
    private fun lol(yd: Boolean = false, new: Boolean = false) = character(26, "LOL", new) {
        isYd = yd
        lol_role_card = LolRoleCard().apply {
            role_name = "Ahri"; area_name = "Ionia"; game_level = 30; tier_name = "Gold"
            total_games = 120; win_rate = 55; mvp = 7; yd_total_games = 40; top3_rate = "35"; avg_rank = "3.2"
            game_open_id = "open-1"; area_id = 5; game_role_id = "role-1"
        }
    }

    /** Shows the cards in a profile fragment and returns it with the page of each game name. */
    private fun show(vararg cards: GameCharacter): Pair<CharacterCardFragment, Map<String, View>> {
        // Fields are set before the commit, so the first bind sees them. uid 42 feeds the reports
        // and the detail screen, the report addresses feed the DNF and CF badges, and selftdPoint
        // 9 comes back as KEY_GDPOINTS.
        val fragment = CharacterCardFragment().apply {
            characterInfo.list = cards.toList()
            userInfo.uid = "42"
            dnfNoticeInfo.reportAddr = "https://example.com/dnf-report"
            cfNoticeInfo.reportAddr = "https://example.com/cf-report"
            selftdPoint = 9
        }
        // commitNow attaches the fragment synchronously, so its view exists right after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.character_pager)
        // Raising the offscreen limit to the card count makes the pager build every page, so every
        // page can be read.
        pager.offscreenPageLimit = cards.size
        shadowOf(Looper.getMainLooper()).idle()
        // Pages are keyed by the game name they show, so the names must be unique.
        val pages = (0 until pager.childCount).map { pager.getChildAt(it) }
                .associateBy { text(it, R.id.tv_gamename) }
        // Every card reached the adapter.
        assertEquals(cards.size, pager.adapter!!.count)
        return fragment to pages
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
    private fun visibility(view: View, id: Int) = view.findViewById<View>(id).visibility
    /**
     * Matches the id followed by a space, so an id is not also matched by a longer one that starts
     * with it.
     */
    private fun events(id: String) = ShadowLog.getLogsForTag("Report").map { it.msg }.filter { it.startsWith("event=$id ") }

    @Test
    fun cardsShowEachGameAndTheCfBadgeOpensTheWebScreenWithItsReport() {
        val (fragment, pages) = show(lol(), character(1, "DNF") {
            dnf_role_card = DnfRoleCard().apply { role_name = "Slayer"; level = 90; capacity_value = 3100; basic_score = 800; got_achi_num = 12 }
        }, character(2, "CF", new = true) {
            cf_role_card = CfRoleCard().apply { role_name = "Ghost"; area_name = "East"; level = 50; play_cnt = 300; kill_num = 4200; rank_score = 1800 }
        })
        val lol = pages.getValue("LOL")
        assertEquals("Ahri", text(lol, R.id.tv_nickname))
        assertEquals("Lv30", text(lol, R.id.tv_gamelevel))
        assertEquals("Gold", text(lol, R.id.tv_honor))
        assertEquals("120", text(lol, R.id.tv_battles))
        assertEquals("55%", text(lol, R.id.tv_wins))
        assertEquals("Win rate", text(lol, R.id.num_wins))
        assertEquals("mvp", text(lol, R.id.num_achives))
        // The non-yd LOL card hides the rank layout, and since it isn't new, the badge too.
        assertEquals(View.GONE, visibility(lol, R.id.rank_layout))
        assertEquals(View.GONE, visibility(lol, R.id.paper_out_layout))
        val dnf = pages.getValue("DNF")
        assertEquals("Slayer", text(dnf, R.id.tv_nickname))
        assertEquals("Career", text(dnf, R.id.tv_honor))
        assertEquals("3100", text(dnf, R.id.tv_battles))
        assertEquals(View.GONE, visibility(dnf, R.id.battlepaper_layout))
        val cf = pages.getValue("CF")
        assertEquals(View.VISIBLE, visibility(cf, R.id.head_view_cf))
        assertEquals(View.GONE, visibility(cf, R.id.head_view_round))
        assertEquals("Unranked", text(cf, R.id.tv_honor))
        assertEquals("4200", text(cf, R.id.tv_wins))
        assertEquals("Kills", text(cf, R.id.num_wins))
        // the last page built sets the card height
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.other_card_height),
                fragment.requireView().findViewById<View>(R.id.character_layout).layoutParams.height)
        // The exact lists also prove that each event was logged only once.
        assertEquals(listOf("event=16008001 props={gameid=26, mode=1}"), events("16008001"))
        assertEquals(listOf("event=16008003 props={gameid=2, isself=1}"), events("16008003"))

        // The CF badge starts WebViewActivity with cfNoticeInfo.reportAddr as the url and hides
        // the lottie view.
        cf.findViewById<View>(R.id.paper_out_layout).performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://example.com/cf-report", web.getStringExtra("url"))
        assertEquals(View.GONE, visibility(cf, R.id.lottie_view))
        assertEquals(listOf("event=16008004 props={gameid=2, isself=0, userid=42}"), events("16008004"))
    }

    @Test
    fun theDnfBadgeOpensItsReportAndACardTapOnlyReports() {
        // Logging in as 42, the profile's uid, changes the isself values that are reported.
        ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "42")
        val dnf = show(character(1, "DNF", new = true)).second.getValue("DNF")
        // A DNF character without a role card shows the text null.
        assertEquals("null", text(dnf, R.id.tv_battles))
        assertEquals(listOf("event=16008003 props={gameid=1, isself=0}"), events("16008003"))
        dnf.findViewById<View>(R.id.paper_out_layout).performClick()
        assertEquals("https://example.com/dnf-report", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
        // Tapping a DNF card starts nothing; it only logs 16008002.
        dnf.performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(listOf("event=16008002 props={authid=42, gameid=1, isself=0}"), events("16008002"))
    }

    @Test
    fun theYdModeShowsRanksAndItsOwnDefaultsWithoutTheBadge() {
        // A new LOL card in yd mode shows the rank layout, while the badge stays hidden.
        val page = show(lol(yd = true, new = true)).second.getValue("LOL")
        assertEquals(View.VISIBLE, visibility(page, R.id.rank_layout))
        assertEquals(View.GONE, visibility(page, R.id.paper_out_layout))
        assertEquals("Unranked", text(page, R.id.tv_honor))
        // yd mode shows 0% wins even though win_rate is 55, along with its own top3 and
        // average-rank values.
        assertEquals("0%", text(page, R.id.tv_wins))
        assertEquals("35%", text(page, R.id.tv_achives))
        assertEquals("3.2", text(page, R.id.tv_rank))
        assertEquals("Average rank", text(page, R.id.num_rank))
        assertEquals(listOf("event=16008001 props={gameid=26, mode=2}"), events("16008001"))
    }

    @Test
    fun theLolBadgeOpensTheBattleReportAndTheCardOpensTheRoleDetail() {
        val page = show(lol(new = true)).second.getValue("LOL")
        // The LOL badge starts MengPaperActivity with user 42 and game 26 as string extras.
        page.findViewById<View>(R.id.paper_out_layout).performClick()
        val paper = shadowOf(activity).nextStartedActivity
        assertEquals(MengPaperActivity::class.java.name, paper.component!!.className)
        assertEquals("42", paper.getStringExtra(KEY_USER_ID))
        assertEquals("26", paper.getStringExtra(KEY_GAME_ID))

        // The bottom of the card starts LOLMainActivity with the role card's ids as strings, model
        // 1 and the points taken from selftdPoint.
        page.findViewById<View>(R.id.bottom_layout).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(LOLMainActivity::class.java.name, detail.component!!.className)
        assertEquals("open-1", detail.getStringExtra(KEY_GAME_OPEN_ID))
        assertEquals("5", detail.getStringExtra(KEY_GAME_AREA_ID))
        assertEquals("role-1", detail.getStringExtra(KEY_GAME_ROLE_ID))
        assertEquals("1", detail.getStringExtra(KEY_GAME_MODEL))
        assertEquals(9, detail.getIntExtra(KEY_GDPOINTS, 0))
        // Uses contains, because 16008001 was already logged when the page was shown.
        assertTrue(events("16008001").contains("event=16008001 props={authid=42, gameid=26, isself=1, mode=1}"))
    }

    @Test
    fun withNotificationsOffTheRoleDetailAsksToOpenTheSettings() {
        val notifications = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // With notifications off, the battle-paper tap shows a dialog instead of starting an
        // activity.
        shadowOf(notifications).setNotificationsEnabled(false)
        val (fragment, pages) = show(lol())
        pages.getValue("LOL").findViewById<View>(R.id.battlepaper_layout).performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        val dialog = fragment.customDialog!!.dialog!!
        assertTrue(dialog.isShowing)
        // The negative action opens the app's notification settings and closes the dialog.
        dialog.findViewById<TextView>(com.fire.gamer.R.id.action_negative).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(activity.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertTrue(!dialog.isShowing)
    }
}
