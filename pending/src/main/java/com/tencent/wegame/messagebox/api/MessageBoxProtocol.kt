package com.tencent.wegame.messagebox.api

import android.content.Context
import lib.framework.service.manager.ServiceProtocol

/**
 * Looked up through the service manager. Implementers must override destory with exactly this
 * spelling.
 */
interface MessageBoxProtocol : ServiceProtocol {

    fun destory(context: Context)

    fun refreshMsg(context: Context)
}
