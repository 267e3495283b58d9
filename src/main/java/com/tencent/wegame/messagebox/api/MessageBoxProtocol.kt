/*
 * Provider interface for a message box service, exposing destory and refreshMsg, which both take a
 * Context.
 */
package com.tencent.wegame.messagebox.api

import android.content.Context
import framework.core.service.provider.IProvider

interface MessageBoxProtocol : IProvider {

    fun destory(context: Context)

    fun refreshMsg(context: Context)
}
