/*
 * Full-screen page that hosts a GameSwitchFragment. Its views are reported with duration under a
 * fixed page name, together with the gameId taken from the launch URI's query.
 */
package com.tencent.wegame.moment.community

import com.tencent.wegame.core.appbase.ActivityUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.pagereport.ReportMode
import java.util.Properties

class GameShopActivity : BaseActivity() {
    override val reportMode: ReportMode get() = ReportMode.EI_WITH_DURATION

    override val eventProperties: Properties get() {
        val properties = Properties()
        // A missing data URI or gameId query parameter is reported as an empty gameId, since
        // Properties rejects a null value.
        properties.setProperty("gameId", intent.data?.getQueryParameter("gameId") ?: "")
        properties.setProperty("title", "game")

        return properties
    }

    /**
     * Only delegates to the superclass and adds no cleanup of its own.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override val pageName: String get() = "small_tools_second_page"

    override fun onCreateActivity() {
        super.onCreateActivity()
        // The layout must provide the fragment_switch container that the fragment is added into
        // below.
        setContentView(R.layout.activity_game_switch)
        ActivityUtils.setFullScreen(this, true)

        val fragment = GameSwitchFragment()

        val fragmentManager = supportFragmentManager

        val transaction = fragmentManager.beginTransaction()

        transaction.add(MomentViewIds.fragment_switch, fragment)

        transaction.commit()
    }
}
