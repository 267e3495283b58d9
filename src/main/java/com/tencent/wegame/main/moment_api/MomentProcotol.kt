/*
 * An IProvider service. getDSListArgsBundle takes a scene value (see MomentScene) and an extra
 * Bundle that may be null, and gives back the list arguments as a Bundle.
 */
package com.tencent.wegame.main.moment_api

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import framework.core.service.provider.IProvider

/** The moment module's lists for other modules: list arguments per scene and the follow feed. */
interface MomentProcotol : IProvider {
    fun getDSListArgsBundle(scene: Int, extra: Bundle?): Bundle
    fun getFollowMomentFragment(): Fragment
    fun isFollowMomentFragment(fragment: Fragment): Boolean
    fun getShortVideoCompleteView(): Class<out View>
}
