/*
 * Exposes the image watcher through ImageWatcherProtocol; initImageWatcher must run first, because
 * show does nothing while no controller exists.
 */
package com.tencent.wegame.photogallery.imagewatch

import androidx.fragment.app.FragmentActivity
import com.tencent.wegame.service.business.imagegallery.ImageWatcherProtocol

class ImageWatcherService : ImageWatcherProtocol {
    private var mController: ImageWatcherController? = null
    override fun initImageWatcher(activity: FragmentActivity) {
        mController = ImageWatcherController(activity)
    }

    override fun show(index: Int, list: List<String?>) {
        mController?.show(index, list)
    }
}
