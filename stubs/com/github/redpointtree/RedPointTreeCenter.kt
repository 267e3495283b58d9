// Stand-in for the red point tree library (not the real library): logs the red point each route clears.
package com.github.redpointtree

import android.net.Uri

/**
 * The center of the red points. A routed uri clears the red point it names: the uri's authority
 * and path, e.g. "signin" for "scheme://signin?x=1", for the current user id tag.
 */
class RedPointTreeCenter private constructor() {

    /** Clears the red point named by [uri] for the current user. */
    fun handleRoute(uri: String?) {
        val name = pointName(uri) ?: return
        RedPointConfig.logWrapper?.d(TAG, "handleRoute cleared $name for user ${RedPointConfig.userIDTag?.invoke() ?: ""}")
    }

    private val trees = HashMap<String, RedPointTree>()

    /** The red point tree named [name] (made on first use). */
    fun getRedPointTree(name: String): RedPointTree? = synchronized(trees) { trees.getOrPut(name) { RedPointTree(name) } }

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
