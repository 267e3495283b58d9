/*
 * Lets the gallery's top bar be filled by an interchangeable implementation.
 */
package com.tencent.wegame.photogallery.topview

import android.view.ViewGroup

/** Fills the top bar of the image gallery ([parent]) with its views. */
interface TopViewHook {
    fun inflateTopView(parent: ViewGroup)
}
