/*
 * Creates each page's ImageView on demand and returns the view itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem casts the key back to a View to remove it.
 * The same drawable serves as both the placeholder and the error image.
 */
package com.tencent.wegame.photogallery

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.resource.ResourceHelper

/**
 * Pages of the gallery and the image watcher: one full-screen image per URL of [urls] (the
 * default picture while it loads or when it fails); a tap on an image calls [onTap].
 */
class ImagePagerAdapter(private val urls: List<String?>, private val onTap: () -> Unit) : PagerAdapter() {

    override fun getCount() = urls.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(container.context)
        // FIT_CENTER keeps the whole image visible, letterboxed, at any aspect ratio.
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setOnClickListener { onTap() }
        val placeholder = ResourceHelper.getDrawable(container.context)
        ImageLoader.with(container.context).load(urls[position]).enableCache()
            .placeholder(placeholder).error(placeholder).into(image)
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
