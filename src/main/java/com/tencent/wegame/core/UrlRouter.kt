/*
 * Passes the call straight to the AppRouter singleton and returns its Boolean result unchanged.
 */
package com.tencent.wegame.core

import android.content.Context
import com.tencent.wegame.framework.common.router.AppRouter

/** Opens an app route or link (`gamer://host?...`) through [AppRouter]. */
object UrlRouter {
    @JvmStatic
    fun openUrl(context: Context, url: String): Boolean = AppRouter.getInstance().open(context, url)
}
