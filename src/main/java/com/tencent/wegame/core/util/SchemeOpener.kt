/*
 * Both entry points end in the app router's open with the URI as text. An empty string returns
 * false without calling the router; otherwise the router's answer is returned.
 */
package com.tencent.wegame.core.util

import android.content.Context
import android.net.Uri
import com.tencent.wegame.framework.common.router.AppRouter

/** Opens app routes (`gamer://host?...`) and links through the app router. */
object SchemeOpener {
    @JvmStatic
    fun openUri(context: Context, uri: Uri): Boolean = openScheme(context, uri.toString())

    /** Opens [scheme]; an empty one opens nothing. */
    @JvmStatic
    fun openScheme(context: Context, scheme: String): Boolean {
        if (scheme.isEmpty()) return false
        return AppRouter.getInstance().open(context, scheme)
    }
}
