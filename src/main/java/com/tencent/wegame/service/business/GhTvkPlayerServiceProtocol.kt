/*
 * Player provider adding a TvkPlayer built for an activity, an integer video type for a
 * PlayerSource, and the integer code for buffering start.
 */
package com.tencent.wegame.service.business

import android.app.Activity
import com.tencent.wegame.player.TvkPlayer
import com.tencent.wegame.videoplayer.common.player.PlayerSource
import framework.core.service.provider.IProvider

interface GhTvkPlayerServiceProtocol : IProvider, PlayerServiceProtocol {

    fun getTvkPlayer(activity: Activity) : TvkPlayer

    fun getVideoType(playerSource: PlayerSource) : Int

    fun getPlayInfoStartBufferCode() : Int
}
