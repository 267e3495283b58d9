package com.tencent.wegame.photogallery

import android.content.Context
import infra.platform.foundation.log.LogUtil
import infra.platform.service.module.ServiceModule

/**
 * The image watcher module of the gallery. Its service (imagewatch.ImageWatcherService under
 * ImageWatcherProtocol) is not in the build yet, so it only logs its start.
 */
class ImageGalleryModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("ImageGalleryModule", "onInit")
    }
}
