/*
 * Registers a new ImageWatcherService under ImageWatcherProtocol when the module starts, so code
 * that looks up that protocol through ServiceManager gets this instance; the start is logged
 * first.
 */
package com.tencent.wegame.photogallery

import android.content.Context
import com.tencent.wegame.photogallery.imagewatch.ImageWatcherService
import com.tencent.wegame.service.business.imagegallery.ImageWatcherProtocol
import infra.platform.foundation.log.LogUtil
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule

/**
 * The image watcher module of the gallery: registers its service (imagewatch.ImageWatcherService)
 * under ImageWatcherProtocol.
 */
class ImageGalleryModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("ImageGalleryModule", "onInit")
        ServiceManager.getInstance().register(ImageWatcherProtocol::class.java, ImageWatcherService())
    }
}
