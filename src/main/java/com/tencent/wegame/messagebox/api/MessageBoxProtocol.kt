package com.tencent.wegame.messagebox.api

import android.content.Context
import framework.core.service.provider.IProvider as ServiceProtocol

/**
 * Looked up through the service manager. Implementers must override destory with exactly this
 * spelling.
 */
interface MessageBoxProtocol : ServiceProtocol {

    fun destory(context: Context)

    fun refreshMsg(context: Context)
}
