/*
 * Delegates to ServiceRequestBuilder.getGson, so callers share its instance, which is rebuilt
 * after each new factory registration.
 */
package com.tencent.wegame.core

import com.google.gson.Gson

/** The app's shared Gson (the one requests and responses use, see [ServiceRequestBuilder.getGson]). */
object GsonProvider {
    @JvmStatic
    fun getGson(): Gson = ServiceRequestBuilder.getGson()
}
