/*
 * IProvider service for full-screen images. The list entries are nullable URL strings, so an
 * implementation receives possible null items. index is meant to point into list.
 */
package com.tencent.wegame.service.business.imagegallery

import androidx.fragment.app.FragmentActivity
import framework.core.service.provider.IProvider

/**
 * Image watcher service of the gallery module: shows a list of images full screen over a screen,
 * without leaving it. [initImageWatcher] binds it to the screen, [show] opens the images.
 */
interface ImageWatcherProtocol : IProvider {
    fun initImageWatcher(activity: FragmentActivity)

    /** Shows the images at [list] (URLs), starting with the one at [index]. */
    fun show(index: Int, list: List<String?>)
}
