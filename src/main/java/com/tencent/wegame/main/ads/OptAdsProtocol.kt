/*
 * A Retrofit interface: query posts an OptAdsRequest as the body to app/opt_ads and returns a call
 * for OptAdsResponse.
 */
package com.tencent.wegame.main.ads

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The promotional ads request (web server). */
interface OptAdsProtocol {
    @POST("app/opt_ads")
    fun query(@Body req: OptAdsRequest): Call<OptAdsResponse>
}
