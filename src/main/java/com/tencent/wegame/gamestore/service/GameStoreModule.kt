/*
 * onInit registers a new GameSubscribeService instance under the GameSubscribeProtocol key, so
 * callers reach it through that interface rather than by class.
 */
package com.tencent.wegame.gamestore.service

import android.content.Context
import com.tencent.wegame.service.business.GameSubscribeProtocol
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule

/** The game store module, created by class name at start: registers the game reservation service. */
class GameStoreModule : ServiceModule {
    override fun onInit(context: Context?) {
        ServiceManager.getInstance().register(GameSubscribeProtocol::class.java, GameSubscribeService())
    }
}
