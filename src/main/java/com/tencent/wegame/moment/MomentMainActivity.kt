/*
 * Full-screen activity that hosts a MomentMainFragment in its moment_fragment container.
 * TraceHelper is started at the end of creation and stopped before the base onDestroy runs.
 * Finishing also releases the video player when that service is registered, and plays a
 * slide-to-bottom exit animation.
 */
package com.tencent.wegame.moment

import com.tencent.wegame.core.appbase.ActivityUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.trace.TraceHelper
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol
import infra.platform.service.manager.ServiceManager

class MomentMainActivity : BaseActivity() {

    override fun finish() {
        super.finish()
        // getService may return null, so the release is skipped when no player service is
        // available.
        val wgVideoPlayer =
            ServiceManager.getService(WGVideoPlayerServiceProtocol::class.java)
        wgVideoPlayer?.releasePlayer()

        // This runs after super.finish so the custom exit animation replaces the default one; 0
        // means no animation for the screen coming back.
        overridePendingTransition(0, R.anim.activity_slide_to_bottom)
    }

    override fun onDestroy() {
        TraceHelper.stop()
        super.onDestroy()
    }


    override fun onCreateActivity() {
        super.onCreateActivity()
        ActivityUtils.initWindow(this)
        ActivityUtils.setFullScreen(this, true)
        setContentView(R.layout.activity_moment_main)
        val fragment = MomentMainFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.moment_fragment, fragment)
        fragmentTransaction.commit()
        TraceHelper.start()
    }
}
