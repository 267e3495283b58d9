/*
 * Declares the one POST call of the publish config API. Retrofit builds the implementation, which
 * sends a ConfigRequestParam as the JSON body and reads the reply as ConfigResponse.
 */
package com.tencent.wegame.publish.moment

import androidx.annotation.Keep
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Retrofit request for the publish config of the app (video posting, moment white list, moment
 * write permission).
 */
@Keep
interface ConfigRequest {
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("proxy/index/wegameapp_publish/get_publish_config")
    fun getConfig(@Body param: ConfigRequestParam): Call<ConfigResponse>
}
