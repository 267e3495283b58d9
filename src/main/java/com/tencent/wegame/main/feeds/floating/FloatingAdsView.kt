/*
 * Everything happens in the constructor: creating the view attaches it, starts the picture load
 * and sets the tap handler. There is no separate show call, and each construction adds one more
 * view.
 */
package com.tencent.wegame.main.feeds.floating

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fire.gamer.R
import com.tencent.wegame.core.WebViewActivity
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.main.ads.OptAdsInfo

/**
 * The floating ("hanging") ad: a picture ([OptAdsInfo.pic_url]) placed at the bottom end over
 * [host] (a FrameLayout such as the screen content, or the host's parent when it is no
 * container). A tap opens the ad's app route, or else its web page.
 */
@SuppressLint("ViewConstructor")
class FloatingAdsView(context: Context, host: View, private val info: OptAdsInfo) : ImageView(context) {

    init {
        id = R.id.floating_ads_view
        scaleType = ScaleType.FIT_CENTER
        contentDescription = info.present_title
        // The view is a 72 dp square with 16 dp margins and an 80 dp (5 × 16) bottom margin; for
        // example, at density 3 these are 216 px, 48 px and 240 px.
        val size = (72 * resources.displayMetrics.density).toInt()
        val margin = (16 * resources.displayMetrics.density).toInt()
        val params = FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.END).apply {
            setMargins(margin, margin, margin, margin * 5)
        }
        // If host is not a ViewGroup and its parent is not one either, the view is never added to
        // any layout.
        val parent = host as? ViewGroup ?: host.parent as? ViewGroup
        parent?.addView(this, params)
        if (!info.pic_url.isNullOrEmpty()) {
            Glide.with(context).load(info.pic_url).into(this)
        }
        setOnClickListener { jump() }
    }

    private fun jump() {
        val scheme = info.jump_scheme
        val url = info.jump_url
        // The app route wins when both are set, and a tap does nothing when neither is set.
        if (!scheme.isNullOrEmpty()) {
            AppRouter.getInstance().open(context, scheme)
        } else if (!url.isNullOrEmpty()) {
            WebViewActivity.open(context, url)
        }
    }
}
