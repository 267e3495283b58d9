// Stand-in for the React Native framework module (React Native can't run here, and no JavaScript
// bundles ship): registers a FrameworkRNProtocol whose host holds the package names it was given and
// which has no bundles, so callers take their own no-bundle branches.
package com.tencent.framework_rn

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.facebook.react.ReactNativeHost
import com.tencent.wegame.rn.api.FrameworkRNProtocol
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule
import kotlin.reflect.KClass

/** Created by class name at start with the app and its React Native package names. */
class FrameworkRNModule(private val context: Context, private val packageNames: List<String>) : ServiceModule {
    override fun onInit(context: Context?) {
        ServiceManager.getInstance().register(FrameworkRNProtocol::class.java, RNService(packageNames))
    }

    private class RNService(packageNames: List<String>) : FrameworkRNProtocol {
        private val host = ReactNativeHost(packageNames)

        override fun isDataFragment(fragment: Fragment) = false

        override fun hasBundle(bundleName: String) = false

        /** Asked only for a bundle that [hasBundle] has: never here. */
        override fun getWGRNFragmentClass(): KClass<out Fragment> = Fragment::class

        /** No React Native events reach a screen here: a receiver that receives nothing. */
        override fun getMSRReceiver(activity: FragmentActivity): Any = Any()

        override fun getRNHost(): Any = host
    }
}
