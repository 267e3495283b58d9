/*
 * Contract for link rewriting: because it is suspend, an implementation may wait on other work
 * before answering.
 */
package com.tencent.wegame.framework.common.jump

import android.content.Context

/** Sees a page link before the router opens it and answers the link to open instead (or the same). */
interface JumpInterceptor {
    suspend fun intercept(context: Context, fullUrl: String): String
}
