/*
 * Appends a gameId query parameter to a route URI and returns the result as text, turning any
 * failure of the URI builder into null.
 */
package com.tencent.wegame.core.scheme

import android.net.Uri

/** Route (scheme) helpers. */
object SchemeUtils {
    /** [uri] with the query parameter gameId=[gameId] added; null when it can't be built. */
    @JvmStatic
    fun buildGameScheme(uri: Uri, gameId: Long): String? =
        try {
            uri.buildUpon().appendQueryParameter("gameId", gameId.toString()).build().toString()
        } catch (e: Exception) {
            null
        }
}
