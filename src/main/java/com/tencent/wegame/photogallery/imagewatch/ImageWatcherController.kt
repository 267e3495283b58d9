/*
 * Keeps at most one image layer on the activity's content view: show removes any earlier layer
 * before adding a new one, and dismiss removes it. The Back callback is registered once, tied to
 * the activity's lifecycle, and is enabled only while a layer is shown, so at other times Back
 * behaves as usual.
 */
package com.tencent.wegame.photogallery.imagewatch

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import com.tencent.wegame.photogallery.ImagePagerAdapter
import com.tencent.wegame.photogallery.ViewPagerFixed

/**
 * Shows images full screen over the content of [activity] (a black [ViewPagerFixed] layer),
 * starting at the given one; a tap on an image or Back closes the layer.
 */
class ImageWatcherController(private val activity: FragmentActivity) {
    private var layer: View? = null
    private val back = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = dismiss()
    }

    init {
        activity.onBackPressedDispatcher.addCallback(activity, back)
    }

    /** An empty [list] shows nothing; [index] is kept within the list. */
    fun show(index: Int, list: List<String?>) {
        if (list.isEmpty()) return
        dismiss()
        val pager = ViewPagerFixed(activity)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = ImagePagerAdapter(list) { dismiss() }
        // An index outside the list is clamped: 5 with three images opens the last one.
        pager.currentItem = index.coerceIn(0, list.size - 1)
        activity.findViewById<ViewGroup>(android.R.id.content)
            .addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layer = pager
        back.isEnabled = true
    }

    fun dismiss() {
        layer?.let { (it.parent as? ViewGroup)?.removeView(it) }
        layer = null
        back.isEnabled = false
    }
}
