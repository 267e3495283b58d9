/*
 * Player provider that, on top of PlayerServiceProtocol, creates a YoutubePlayer bound to an
 * activity.
 */
package com.tencent.wegame.service.business

import android.app.Activity
import com.tencent.wegame.player.YoutubePlayer
import framework.core.service.provider.IProvider

interface GhYoutubePlayerServiceProtocol : IProvider, PlayerServiceProtocol {

    fun getYoutubePlayer(activity: Activity) : YoutubePlayer
}
