/*
 * Process-wide singleton. bind must come before start, because start reads the bound screen only
 * once and never tries again.
 */
package com.tencent.wegame.splash.ads

import android.app.Activity
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.splash.boot.BootConfigManager
import infra.platform.foundation.log.LogUtil
import java.lang.ref.WeakReference

/**
 * The launch ad. [bind] sets the screen it opens on; [start] runs once per process: when the boot
 * configuration names a splash page ("splash_ad_scheme", an app-scheme link), that page is
 * opened over the bound screen; otherwise there is no launch ad.
 */
class SplashAdManager private constructor() {

    /**
     * The reference is weak, so the manager does not keep a finished screen from being collected.
     */
    private var host: WeakReference<Activity>? = null
    private var started = false

    fun bind(activity: Activity) {
        host = WeakReference(activity)
    }

    fun start() {
        // The flag is set before any check, so a start that finds no scheme or no live screen
        // still uses up the only attempt.
        if (started) return
        started = true
        val scheme = BootConfigManager.getInstance().getValue(KEY_SPLASH_AD_SCHEME)
        val activity = host?.get()
        // Here a missing key reads as "", and the screen may be unbound, already collected or
        // finishing.
        if (scheme.isEmpty() || activity == null || activity.isFinishing) {
            LogUtil.i(TAG, "no launch ad")
            return
        }
        AppRouter.getInstance().open(activity, scheme)
    }

    companion object {
        const val KEY_SPLASH_AD_SCHEME = "splash_ad_scheme"
        private const val TAG = "SplashAdManager"
        private val instance = SplashAdManager()

        @JvmStatic
        fun getInstance(): SplashAdManager = instance
    }
}
