// Stand-in for the red point tree library (not the real library): remembers, per user, which red points a route has cleared.
package com.github.redpointtree

import android.net.Uri

/**
 * The center of the red points. A routed uri clears the red point it names: the uri's authority
 * and path, e.g. "signin" for "scheme://signin?x=1". Read points are kept per user id tag.
 */
class RedPointTreeCenter private constructor() {
    private val readPoints = HashSet<String>()

    /** Marks the red point named by [uri] as read for the current user. */
    fun handleRoute(uri: String?) {
        val name = pointName(uri) ?: return
        synchronized(readPoints) { readPoints.add(key(name)) }
        RedPointConfig.logWrapper?.d(TAG, "handleRoute cleared $name")
    }

    /** Whether the red point [name] was cleared by a route for the current user. */
    fun isRead(name: String): Boolean = synchronized(readPoints) { key(name) in readPoints }

    private fun key(name: String) = (RedPointConfig.userIDTag?.invoke() ?: "") + "|" + name

    private fun pointName(uri: String?): String? {
        if (uri.isNullOrEmpty()) return null
        val parsed = Uri.parse(uri)
        val name = (parsed.authority ?: "") + (parsed.path ?: "")
        return name.trimEnd('/').ifEmpty { null }
    }

    companion object {
        private const val TAG = "RedPointTreeCenter"
        private val instance = RedPointTreeCenter()

        fun getInstance(): RedPointTreeCenter = instance
    }
}
