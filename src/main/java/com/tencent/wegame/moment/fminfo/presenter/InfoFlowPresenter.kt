/*
 * next is the only state kept between calls: a reload asks from 0, and any other call asks from
 * the offset the last successful page returned. A failed or non-zero answer leaves next unchanged,
 * so loading the next page again repeats the same offset.
 */
package com.tencent.wegame.moment.fminfo.presenter

import android.app.Activity
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.moment.fminfo.proto.GameInfoListReq
import com.tencent.wegame.moment.fminfo.proto.GameInfoListRsp
import com.tencent.wegame.moment.fminfo.proto.GameInfoProtocol
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import retrofit2.Call

/**
 * Pages an info tab's list (info/get_game_info_list): a reload asks from offset 0, a next page
 * from the offset the last page gave. Each row gets the page's server time. Failures and
 * non-zero results go to [InfoFlowView.onLoadComplete].
 */
class InfoFlowPresenter(private val activity: Activity, private val view: InfoFlowView) {
    /**
     * Starts at 0, so a first call without reload also begins at the top.
     */
    private var next = 0

    fun loadList(reload: Boolean, param: String, gameId: Long) {
        val start = if (reload) 0 else next
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
            .create(GameInfoProtocol::class.java).getList(GameInfoListReq(gameId, param, start))
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<GameInfoListRsp> {
            override fun onResponse(call: Call<GameInfoListRsp>, response: GameInfoListRsp) {
                if (activity.isFinishing) return
                if (response.result != 0) {
                    view.onLoadComplete()
                    return
                }
                // Stored even when the page is empty; if two loads overlap, whichever answer
                // arrives last sets it.
                next = response.next
                // An empty list is turned into null, so the view sees null for both an empty and a
                // missing list.
                val list = response.list?.takeIf { it.isNotEmpty() }
                list?.forEach { it.svr_time = response.svr_time }
                // The second argument is true exactly when is_finish is 0; for example, is_finish
                // 1 gives false.
                view.onDataLoaded(list, response.is_finish == 0)
            }

            override fun onFailure(call: Call<GameInfoListRsp>, code: Int, msg: String, t: Throwable) {
                if (!activity.isFinishing) view.onLoadComplete()
            }
        }, GameInfoListRsp::class.java)
    }
}
