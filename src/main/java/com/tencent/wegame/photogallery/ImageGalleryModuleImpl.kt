/*
 * Starts with nothing but a log line; onInit ignores the context, which may be null.
 */
package com.tencent.wegame.photogallery

import android.content.Context
import infra.platform.foundation.log.LogUtil
import infra.platform.service.module.ServiceModule

/**
 * The image gallery module (gallery pages). It has no service to register yet; it only logs its
 * start.
 */
class ImageGalleryModuleImpl : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("ImageGalleryModuleImpl", "onInit")
    }
}
