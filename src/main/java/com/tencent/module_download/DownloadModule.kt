/*
 * onInit logs, then registers one DownloadService with ServiceManager under
 * DownloadServiceProtocol, so callers reach downloads through that interface, not this module.
 */
package com.tencent.module_download

import android.content.Context
import com.tencent.wegame.main.download_api.DownloadServiceProtocol
import infra.platform.foundation.log.LogUtil
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule

/**
 * The download module, created by class name at start: registers the DownloadServiceProtocol
 * implementation ([DownloadService]).
 */
class DownloadModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("DownloadModule", "onInit")
        // Every lookup by DownloadServiceProtocol gets this single instance, which holds no
        // fields.
        ServiceManager.getInstance().register(DownloadServiceProtocol::class.java, DownloadService())
    }
}
