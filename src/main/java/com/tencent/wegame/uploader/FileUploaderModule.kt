/*
 * Apart from the log line, init has no effect; the context is unused, so repeated calls only add
 * log lines.
 */
package com.tencent.wegame.uploader

import android.content.Context
import infra.platform.foundation.log.LogUtil
import infra.platform.service.module.ServiceModule

/**
 * The file uploader module. No part of the app uses an upload service yet, so it registers
 * nothing and only logs its start.
 */
class FileUploaderModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("FileUploaderModule", "onInit")
    }
}
