/*
 * Module hook that, on init, registers a CommentService with the ServiceManager as the
 * CommentServiceProtocol implementation.
 */
package com.tencent.wegame.comment

import android.content.Context
import com.tencent.wegame.main.commont_api.CommentServiceProtocol
import infra.platform.foundation.log.LogUtil
import infra.platform.service.module.ServiceModule
import infra.platform.service.manager.ServiceManager

/**
 * The comment module behind main/commont_api: registers the [CommentServiceProtocol]
 * implementation (comment list and input bar controllers, praise requests).
 */
class CommentModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("CommentModule", "onInit")
        // Registers a new service on every onInit call; that service makes fresh controllers on
        // each property read.
        ServiceManager.getInstance().register(CommentServiceProtocol::class.java, CommentService())
    }
}
