/*
 * A Retrofit service: query posts the version check as a URL-encoded form of four string fields
 * and returns a call whose answer is read as ResponseAppVersionInfo.
 */
package com.tencent.wegame.main

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app version check: asks for the newest package of the app version [appId] (form fields
 * appid, areaid, dtsystemno, linit_flag).
 */
interface AppVersionInfoService {
    @FormUrlEncoded
    @POST("app/version_check")
    fun query(@Field("appid") appId: String,
              @Field("areaid") areaid: String,
              @Field("dtsystemno") dtsystemno: String,
              @Field("linit_flag") linit_flag: String): Call<ResponseAppVersionInfo>
}
