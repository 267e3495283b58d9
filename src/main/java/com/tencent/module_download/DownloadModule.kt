package com.tencent.module_download

import android.content.Context
import infra.platform.foundation.log.LogUtil
import infra.platform.service.module.ServiceModule

/**
 * The download module, created by class name at start. Its DownloadServiceProtocol implementation
 * (DownloadItem) is not in the build yet, so it only logs its start.
 */
class DownloadModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("DownloadModule", "onInit")
    }
}
