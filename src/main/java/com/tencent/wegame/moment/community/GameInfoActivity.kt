package com.tencent.wegame.moment.community

import com.tencent.wegame.core.appbase.ActivityUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.pagereport.ReportMode
import java.util.Properties

class GameInfoActivity : BaseActivity() {

    override val reportMode: ReportMode get() {
        return ReportMode.EI_WITH_DURATION
    }

    override val eventProperties: Properties? get() {
        val prop = Properties()
        val gameId = intent.data?.getQueryParameter("gameId") ?: ""
        prop.setProperty("gameId", gameId)
        // "news" distinguishes this page's reports from the achieve and battle pages, which share
        // the same page name.
        prop.setProperty("title", "news")
        return prop
    }

    override fun onCreateActivity() {
        super.onCreateActivity()
        // This layout and the GameSwitchFragment container are the same ones the achieve and
        // battle activities use.
        setContentView(R.layout.activity_game_switch)
        ActivityUtils.setFullScreen(this, true)
        val fragment = GameSwitchFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(MomentViewIds.fragment_switch, fragment)
        transaction.commit()
    }

    override val pageName: String get() {
        return "small_tools_second_page"
    }
}
