/*
 * A process-wide singleton that keeps one activity, by weak reference, as the screen for ads. Each
 * bind replaces the previous host and starts a new ads fetch on that activity's content frame. For
 * a lifecycle-aware activity, bind also clears the host on destroy. getHost leaves out a finishing
 * or destroyed host, so callers get null instead of a dead screen.
 */
package com.tencent.wegame.main.ads

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import infra.platform.foundation.log.LogUtil
import java.lang.ref.WeakReference

/**
 * Keeps the screen that promotional ads are shown on: [bind] makes an activity the ad host until
 * it is destroyed (a newer bind replaces it) and fetches the promotional ads for it
 * ([OptAdsController], floating view over its content). [getHost] is null when no screen can show ads.
 */
class AdManager private constructor() {

    private var host: WeakReference<Activity>? = null

    fun bind(activity: Activity) {
        host = WeakReference(activity)
        LogUtil.i(TAG, "ad host: " + activity.javaClass.simpleName)
        OptAdsController().apply { setView(activity.findViewById(android.R.id.content)) }.fetchOptAds(activity)
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && host?.get() === activity) {
                    host = null
                }
            })
        }
    }

    fun getHost(): Activity? = host?.get()?.takeUnless { it.isFinishing || it.isDestroyed }

    companion object {
        private const val TAG = "AdManager"
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
