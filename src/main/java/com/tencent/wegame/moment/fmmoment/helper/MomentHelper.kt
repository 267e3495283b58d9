/*
 * Small stateless view helpers used by the feed sections, plus cloneFeed, which copies a feed by
 * serializing it to JSON and back with one shared Gson instance.
 */
package com.tencent.wegame.moment.fmmoment.helper

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.fire.gamer.R
import com.google.gson.Gson

/** Helpers the feed sections share. */
object MomentHelper {
    /**
     * This instance is shared by cloneFeed. The copy is made as the runtime class, so a
     * FeedUgcBean comes back as a FeedUgcBean. Fields Gson skips, such as FeedBean's transient
     * extra map, are absent from the copy.
     */
    private val gson = Gson()

    /** A deep copy of [feed] (through its JSON form), so a section can change it freely; null for null. */
    @JvmStatic
    fun <T : Any> cloneFeed(feed: T?): T? = feed?.let { gson.fromJson(gson.toJson(it), it.javaClass) }

    /** A forward's content shows on the forward background; other content on none. */
    @JvmStatic
    fun setForwardStyle(view: View, isForward: Boolean) {
        // Both branches set the background, so a view reused for a non-forward never keeps the
        // forward color.
        if (isForward) view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.moment_forward_bg))
        else view.background = null
    }

    /** Shows [text], or nothing for null. */
    @JvmStatic
    fun setTextSafe(view: TextView, text: CharSequence?) {
        view.text = text ?: ""
    }

    /** Shows [text] (with its spans) in [view]; the view is hidden when there is none. */
    @JvmStatic
    fun bindSpannable(context: Context, view: TextView, text: CharSequence?) {
        view.text = text ?: ""
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** The image server's address of [url] at [width] pixels wide (".../0" asks for the original size); others as given. */
    @JvmStatic
    fun resizeImageUrl(url: String?, width: Int): String? =
        if (url != null && url.endsWith("/0")) url.dropLast(1) + width else url

    /** Loads [url] into [view] at [width] x [height] pixels. */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?, width: Int, height: Int) {
        // Sizes below 1 are raised to 1, so (0, 200) loads at 1 x 200; centerCrop then fills the
        // view.
        Glide.with(view.context).load(url).override(maxOf(1, width), maxOf(1, height)).centerCrop().into(view)
    }

    /** Whether the feed's text shows as it is ([visible]) or [emptyText] takes its place. */
    @JvmStatic
    fun setTextVisible(view: TextView, visible: Boolean, emptyText: CharSequence) {
        // Only the hidden case acts; with visible true, the view's text and visibility are left as
        // they were.
        if (!visible) {
            view.text = emptyText
            view.visibility = View.VISIBLE
        }
    }
}
