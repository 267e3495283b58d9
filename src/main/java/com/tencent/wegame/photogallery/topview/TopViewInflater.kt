/*
 * Adds the gallery's top bar only when the parent is empty, so repeated calls never add a second
 * copy.
 */
package com.tencent.wegame.photogallery.topview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.tencent.wegame.photogallery.R

class TopViewInflater : TopViewHook {

    override fun inflateTopView(parent: ViewGroup) {
        if (parent.childCount == 0) {
            LayoutInflater.from(parent.context).inflate(R.layout.img_gallery_top_view, parent, true)
        }
    }

}
