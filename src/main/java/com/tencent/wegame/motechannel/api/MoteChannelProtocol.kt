package com.tencent.wegame.motechannel.api

import android.content.Context

import infra.platform.service.module.ServiceModule

/**
 * Contract exposed through ServiceModule; the work happens in implementing classes.
 */
interface MoteChannelProtocol : ServiceModule {
    fun gameLinkInitEx(context: Context, gameId: Long, appUrl: String)
}
