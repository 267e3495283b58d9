/*
 * Keeps one boolean flag in the "live_stream" preferences. Until markSeen sets the flag,
 * showIfNecessary adds a tagged RedPointView to the anchor. markSeen then finds that view by its
 * tag anywhere in the window and removes it.
 */
package com.tencent.wegame.livestream.home

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.github.redpointtree.RedPointView

/** A red point on the live tab until the user has opened the live tab once. */
object TabRedPointHelper {
    private const val PREFS = "live_stream"
    private const val KEY_SEEN = "live_tab_seen"
    private const val TAG = "live_tab_red_point"

    fun showIfNecessary(activity: Activity, anchorView: View) {
        // An anchor that is not a ViewGroup gets no red point.
        val parent = anchorView as? ViewGroup ?: return
        // The tag check stops a second red point from being added when this runs again for the
        // same anchor.
        if (prefs(activity).getBoolean(KEY_SEEN, false) || parent.findViewWithTag<View>(TAG) != null) return
        parent.addView(RedPointView(activity).apply { tag = TAG })
    }

    /** The live tab was opened: no red point from now on. */
    fun markSeen(activity: Activity) {
        prefs(activity).edit().putBoolean(KEY_SEEN, true).apply()
        // Searching from the decor view finds the point wherever it was added in this window.
        activity.window.decorView.findViewWithTag<View>(TAG)?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
