package com.tencent.wegame.moment.community

import com.tencent.wegame.core.appbase.ActivityUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.moment.LayoutRes
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.pagereport.ReportMode
import java.util.Properties

class GameShopActivity : BaseActivity() {
    override fun getReportMode(): ReportMode = ReportMode.EI_WITH_DURATION

    override fun getReportProperties(): Properties {
        val properties = Properties()
        // The launching intent must carry a data URI with a gameId query parameter; Properties
        // rejects a null value with an exception.
        properties.setProperty("gameId", intent.data.getQueryParameter("gameId"))
        properties.setProperty("title", "game")

        return properties
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getPageId(): String = "small_tools_second_page"

    override fun initContentView() {
        super.initContentView()
        // The layout must contain fragment_switch, the container that GameSwitchFragment is added
        // into below.
        setContentView(LayoutRes.activity_game_switch)
        ActivityUtils.initStatusBar(this)

        val fragment = GameSwitchFragment()

        val fragmentManager = supportFragmentManager

        val transaction = fragmentManager.a()

        transaction.a(MomentViewIds.fragment_switch, fragment)

        transaction.a()
    }
}
