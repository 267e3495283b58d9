/*
 * Decides from the active network whether the video detail page should warn before playing, using
 * the context from AppContextHolder.
 */
package com.tencent.wegame.main.feeds.cards

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tencent.wegame.core.AppContextHolder

/** Settings the video cards pass to the video detail page. */
object VideoDetailConfig {
    /** Whether the detail page should ask before playing: true unless the device is on Wi-Fi. */
    @JvmStatic
    fun detailCheckNet(): Boolean {
        val manager = AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        // No active network, or no capabilities for it, counts as not on Wi-Fi, so the check stays
        // on.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return true
        return !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}
