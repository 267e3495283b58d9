/*
 * Opens the same full-screen GameSwitchFragment page as its siblings and tags its timed report
 * with the launch gameId and the title "record". It also obtains a receiver from
 * FrameworkRNProtocol through ServiceManager and holds it for the activity's lifetime.
 */
package com.tencent.wegame.moment.community

import androidx.annotation.Keep
import infra.platform.service.manager.ServiceManager
import com.tencent.wegame.core.appbase.ActivityUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.pagereport.ReportMode
import com.tencent.wegame.rn.api.FrameworkRNProtocol
import java.util.Properties

class GameBattleActivity : BaseActivity() {
    /**
     * Held only as a reference, so the receiver object lives as long as the activity. It stays
     * null when getService returns null.
     */
    @Keep
    private var mEventReceiver: Any? = null

    override val reportMode: ReportMode get() {
        return ReportMode.EI_WITH_DURATION
    }

    override val eventProperties: Properties? get() {
        val prop = Properties()
        // A missing data URI or gameId gives an empty string.
        val gameId = intent.data?.getQueryParameter("gameId") ?: ""
        prop.setProperty("gameId", gameId)
        prop.setProperty("title", "record")
        return prop
    }

    override fun onCreateActivity() {
        super.onCreateActivity()
        setContentView(R.layout.activity_game_switch)
        ActivityUtils.setFullScreen(this, true)
        val rnProtocol = ServiceManager.getService(FrameworkRNProtocol::class.java)
        mEventReceiver = rnProtocol?.getMSRReceiver(this@GameBattleActivity)

        val fragment = GameSwitchFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(MomentViewIds.fragment_switch, fragment)
        transaction.commit()
    }

    override val pageName: String get() {
        return "small_tools_second_page"
    }
}
