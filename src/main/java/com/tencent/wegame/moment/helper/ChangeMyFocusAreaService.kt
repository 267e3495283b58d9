/*
 * Retrofit endpoint that posts a ChangeMyFocusAreaParam as a JSON body and returns an unexecuted
 * Call, which callers pass to CacheHttp.request to run.
 */
package com.tencent.wegame.moment.helper

import androidx.annotation.Keep
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

@Keep
interface ChangeMyFocusAreaService {
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("proxy/index/wegameapp_gamesvr/change_my_focus_area")
    fun postReq(@Body req: ChangeMyFocusAreaParam): Call<ChangeMyFocusAreaResponse>
}
