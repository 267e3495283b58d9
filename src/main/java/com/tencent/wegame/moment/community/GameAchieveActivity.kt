/*
 * Opens a full-screen page that holds a single GameSwitchFragment and reports its time on screen.
 * The report is tagged with the gameId from the launch URI and the title "achieve".
 */
package com.tencent.wegame.moment.community

import com.tencent.wegame.core.appbase.ActivityUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.pagereport.ReportMode
import java.util.Properties

class GameAchieveActivity : BaseActivity() {

    override val reportMode: ReportMode get() {
        return ReportMode.EI_WITH_DURATION
    }

    override val eventProperties: Properties? get() {
        val prop = Properties()
        // Without a data URI or a gameId parameter the report carries an empty gameId instead of
        // failing.
        val gameId = intent.data?.getQueryParameter("gameId") ?: ""
        prop.setProperty("gameId", gameId)
        prop.setProperty("title", "achieve")
        return prop
    }

    override fun onCreateActivity() {
        super.onCreateActivity()
        setContentView(R.layout.activity_game_switch)
        ActivityUtils.setFullScreen(this, true)
        val fragment = GameSwitchFragment()
        val transaction = supportFragmentManager.beginTransaction()
        // The container id must exist in activity_game_switch, which setContentView loaded just
        // above.
        transaction.add(MomentViewIds.fragment_switch, fragment)
        transaction.commit()
    }

    override val pageName: String get() {
        return "small_tools_second_page"
    }
}
