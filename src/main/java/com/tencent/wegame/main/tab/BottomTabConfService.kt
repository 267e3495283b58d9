/*
 * Calling query() only builds a Retrofit Call; nothing is sent until the caller executes or
 * enqueues it.
 */
package com.tencent.wegame.main.tab

import retrofit2.Call
import retrofit2.http.GET

/**
 * The bottom tab config request (Retrofit): GET `app/bottom_tab_config` on the backend, answered
 * with a [BottomTabConfResponse].
 */
interface BottomTabConfService {
    @GET("app/bottom_tab_config")
    fun query(): Call<BottomTabConfResponse>
}
