/*
 * Reports connectivity through the deprecated activeNetworkInfo call. It answers false, rather
 * than throwing, when the context, the service or an active network is missing.
 */
package lib.common.foundation.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state from the system's ConnectivityManager.
 */
object NetworkUtils {
    /** Whether the device has a connected network. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.applicationContext
                ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
