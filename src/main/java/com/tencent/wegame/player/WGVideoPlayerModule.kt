/*
 * Registers one WGVideoPlayerService instance under WGVideoPlayerServiceProtocol at init, so
 * callers get the player service through that interface.
 */
package com.tencent.wegame.player

import android.content.Context
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule

/**
 *
 * 播放器RouterInit
 *
 */
class WGVideoPlayerModule : ServiceModule {

    override fun onInit(context: Context?) {
        ServiceManager.getInstance().register(
            WGVideoPlayerServiceProtocol::class.java,
            WGVideoPlayerService()
        )
    }
}
