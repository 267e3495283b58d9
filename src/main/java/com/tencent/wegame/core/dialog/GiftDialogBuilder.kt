/*
 * Collects the gift dialog's picture URLs, title and click action. build inflates the layout,
 * starts both image loads and returns the dialog without showing it. Each call to build creates a
 * fresh dialog and view.
 */
package com.tencent.wegame.core.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fire.gamer.R

/**
 * Builds the gift dialog: a background picture, the gift picture and a title. A tap on it runs
 * the click listener and closes the dialog.
 */
class GiftDialogBuilder {
    /**
     * Empty means no picture: load skips empty URLs, and the image view keeps whatever the layout
     * gives it.
     */
    private var backgroundUrl = ""
    private var giftUrl = ""
    private var title = ""
    private var onClickListener: View.OnClickListener? = null

    fun setBackgroundUrl(url: String) = apply { backgroundUrl = url }

    fun setGiftUrl(url: String) = apply { giftUrl = url }

    fun setTitle(title: String) = apply { this.title = title }

    fun setOnClickListener(listener: View.OnClickListener) = apply { onClickListener = listener }

    fun build(context: Context): Dialog {
        val dialog = Dialog(context)
        // Inflated without a parent because the dialog's setContentView attaches it, so layout
        // params on the XML root are not applied.
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_gift, null)
        load(context, backgroundUrl, content.findViewById(R.id.gift_bg))
        load(context, giftUrl, content.findViewById(R.id.gift_image))
        content.findViewById<TextView>(R.id.gift_title).text = title
        // The whole content is the tap target. The listener runs before dismiss, so it sees the
        // dialog still showing.
        content.setOnClickListener { view ->
            onClickListener?.onClick(view)
            dialog.dismiss()
        }
        dialog.setContentView(content)
        // A tap outside cancels the dialog without running the click listener.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    private fun load(context: Context, url: String, into: ImageView) {
        if (url.isNotEmpty()) {
            // Glide.with(context) ties the load to that context's lifecycle, so with an activity
            // context the loads stop when the activity is destroyed.
            Glide.with(context).load(url).into(into)
        }
    }
}
