/*
 * Puts a clickable dim view into the activity's content frame and moves it with translationY so it
 * lies over the tab bar. The constructor adds it hidden. show and hide each place it again first,
 * so a changed root height or tab bar height is picked up before it appears or goes.
 */
package com.tencent.wegame.main

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.fire.gamer.R

/**
 * A dim mask over the bottom tab bar [tabBar] that swallows taps while shown. It lies in the
 * screen's content frame at the bottom of a content of height rootHeight (the height passed in,
 * placed again on every [show]/[hide]).
 */
class MaskHelper(rootHeight: Int, private val tabBar: View) {

    private val mask = View(tabBar.context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.main_tab_mask))
        // Being clickable, the mask takes the taps, so they do not reach the tab bar under it.
        isClickable = true
        visibility = View.GONE
    }

    init {
        val content = tabBar.rootView.findViewById<ViewGroup>(android.R.id.content)
        content.addView(mask, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabBar.height))
        place(rootHeight)
    }

    fun show(rootHeight: Int) {
        place(rootHeight)
        mask.visibility = View.VISIBLE
    }

    fun hide(rootHeight: Int) {
        place(rootHeight)
        mask.visibility = View.GONE
    }

    private fun place(rootHeight: Int) {
        val params = mask.layoutParams
        if (params.height != tabBar.height) {
            params.height = tabBar.height
            mask.layoutParams = params
        }
        // For example, rootHeight 1920 and a 150 px bar put the mask's top at 1770, the top of the
        // bar.
        mask.translationY = (rootHeight - tabBar.height).toFloat()
    }
}
