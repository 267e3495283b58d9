/*
 * Player provider that, on top of PlayerServiceProtocol, creates a TCloudPlayer bound to an
 * activity.
 */
package com.tencent.wegame.service.business

import android.app.Activity
import com.tencent.wegame.player.TCloudPlayer
import framework.core.service.provider.IProvider

interface GhTCloudPlayerServiceProtocol : IProvider, PlayerServiceProtocol {

    fun getTCloudPlayer(activity: Activity) : TCloudPlayer
}
