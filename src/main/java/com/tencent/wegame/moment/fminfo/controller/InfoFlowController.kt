/*
 * loadConfig builds a PROFILE-server call with ServiceRequestBuilder and sends it network-only, so
 * a cached config is never shown. Calls are independent: a second loadConfig does not cancel the
 * first, and both may report to the view.
 */
package com.tencent.wegame.moment.fminfo.controller

import android.app.Activity
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.main.moment_api.NewsConfigResponse
import com.tencent.wegame.moment.fminfo.proto.GameInfoConfigReq
import com.tencent.wegame.moment.fminfo.proto.GameInfoProtocol
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import retrofit2.Call

/**
 * Loads a game's info page settings (info/get_game_info_config: banners and news tabs) for [view];
 * a failed request or a non-zero result is a load failure. Nothing is reported once [activity]
 * is finishing.
 */
class InfoFlowController(private val activity: Activity, private val view: InfoFlowView2) {

    fun loadConfig(gameId: Long, tabIndex: Int) {
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
            .create(GameInfoProtocol::class.java).getConfig(GameInfoConfigReq(gameId))
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<NewsConfigResponse> {
            override fun onResponse(call: Call<NewsConfigResponse>, response: NewsConfigResponse) {
                // Checked first so a page that is closing is not updated with the answer.
                if (activity.isFinishing) return
                if (response.result == 0) view.onConfigLoaded(response, tabIndex) else view.onLoadFail()
            }

            override fun onFailure(call: Call<NewsConfigResponse>, code: Int, msg: String, t: Throwable) {
                // The code, message and exception are dropped; the view only learns that loading
                // failed.
                if (!activity.isFinishing) view.onLoadFail()
            }
        }, NewsConfigResponse::class.java)
    }
}
