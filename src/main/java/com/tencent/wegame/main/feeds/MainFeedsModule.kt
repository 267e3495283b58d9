package com.tencent.wegame.main.feeds

import android.content.Context
import infra.platform.foundation.log.LogUtil
import infra.platform.service.module.ServiceModule

/**
 * The home feed module, created by class name at start. Its FeedsServiceProtocol implementation is
 * not in the build yet, so it only logs its start.
 */
class MainFeedsModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("MainFeedsModule", "onInit")
    }
}
