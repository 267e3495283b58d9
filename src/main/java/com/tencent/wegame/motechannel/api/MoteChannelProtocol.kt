package com.tencent.wegame.motechannel.api

import android.content.Context

import infra.platform.service.module.ServiceModule as ModuleProtocol

/**
 * Contract exposed through ModuleProtocol; the work happens in implementing classes.
 */
interface MoteChannelProtocol : ModuleProtocol {
    fun gameLinkInitEx(context: Context, gameId: Long, appUrl: String)
}
