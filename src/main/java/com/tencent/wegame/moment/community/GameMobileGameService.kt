/*
 * Retrofit endpoint that posts a GameMobileGameParam as JSON and returns an unstarted Call for a
 * GameMobileGameData response.
 */
package com.tencent.wegame.moment.community

import androidx.annotation.Keep
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

@Keep
interface GameMobileGameService {
    @POST("proxy/index/wegameapp_store_main/get_mobile_game_info")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun postReq(@Body param: GameMobileGameParam): Call<GameMobileGameData>
}
