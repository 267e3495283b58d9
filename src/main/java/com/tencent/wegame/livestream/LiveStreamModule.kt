package com.tencent.wegame.livestream

import android.content.Context
import infra.platform.foundation.log.LogUtil
import infra.platform.service.module.ServiceModule

/**
 * The live stream module, created by class name at start. LiveStreamService
 * (LiveStreamServiceProtocol) is not in the build yet, so it only logs its start.
 */
class LiveStreamModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("LiveStreamModule", "onInit")
    }
}
