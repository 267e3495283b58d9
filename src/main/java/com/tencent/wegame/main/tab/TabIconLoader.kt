/*
 * Chains two Glide loads for one TabConf, the normal icon first and then the selected one, each
 * with its own retry count. deliver merges the two results into a single StateListDrawable for the
 * listener. Every step after a Glide callback is posted through mainHandler, and the listener
 * hears back at most once for each load call.
 */
package com.tencent.wegame.main.tab

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fire.gamer.R
import com.tencent.wegame.framework.common.res.ResourceUtils
import lib.common.foundation.log.AppLog

/** Told when the icon of a tab config is ready. */
interface TabIconListener {
    /**
     * Called on the main thread, except when both URLs are empty: then the whole chain runs
     * synchronously inside load, on the thread that called it.
     */
    fun onIconLoaded(tabConf: TabConf, drawable: StateListDrawable)
}

/**
 * Loads the two icons of a tab config (normal and selected URL) with Glide and reports them as one
 * [StateListDrawable]. Each URL is tried up to 1 + [maxRetry] times. A state whose URL is missing or
 * fails uses the other state's image; when both fail the tab type's default icon is reported (a
 * type without a default icon reports nothing).
 */
class TabIconLoader(private val tabConf: TabConf, private val listener: TabIconListener, private val maxRetry: Int) {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun load() {
        val context = ResourceUtils.getContext().applicationContext
        // The selected icon starts only after the normal one has loaded or given up. For example,
        // maxRetry 2 allows up to 3 requests for each icon, 6 in the worst case.
        loadOne(context, tabConf.icon, maxRetry) { normal ->
            loadOne(context, tabConf.icon_selected, maxRetry) { selected ->
                deliver(context, normal, selected)
            }
        }
    }

    private fun loadOne(context: Context, url: String?, retriesLeft: Int, done: (Drawable?) -> Unit) {
        // An empty or missing URL skips Glide and the retries and gives null at once.
        if (TextUtils.isEmpty(url)) {
            done(null)
            return
        }
        Glide.with(context).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // A new load may not start inside a Glide callback, so the next step is posted.
                mainHandler.post { done(resource) }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                AppLog.log(TAG, "icon failed type:${tabConf.type} url:$url retriesLeft:$retriesLeft")
                mainHandler.post {
                    // Retries at once with no delay; for example, maxRetry 2 tries with 2, 1 and 0
                    // retries left, then gives null.
                    if (retriesLeft > 0) loadOne(context, url, retriesLeft - 1, done) else done(null)
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    private fun deliver(context: Context, normal: Drawable?, selected: Drawable?) {
        val drawable = if (normal == null && selected == null) {
            defaultIcon(context, tabConf.type)
        } else {
            StateListDrawable().apply {
                // The selected state is added first because StateListDrawable uses the first
                // matching entry, and the empty state set matches every state.
                addState(intArrayOf(android.R.attr.state_selected), selected ?: normal)
                addState(intArrayOf(), normal ?: selected)
            }
        }
        // The drawable is null only when neither icon loaded and the type has no default selector;
        // in that case the listener is never called.
        if (drawable != null) {
            listener.onIconLoaded(tabConf, drawable)
        }
    }

    companion object {
        private const val TAG = "TabIconLoader"

        /** The built-in icon (a selector) of a tab type, or null for an unknown type. */
        fun defaultIcon(context: Context, type: Int): StateListDrawable? {
            val res = when (type) {
                100 -> R.drawable.main_tabbar_icon_assist_sel
                101 -> R.drawable.main_tabbar_icon_info_sel
                102 -> R.drawable.main_tabbar_icon_me_sel
                103 -> R.drawable.main_tabbar_icon_post_sel
                104 -> R.drawable.main_tabbar_icon_tft_selector
                105 -> R.drawable.main_tabbar_icon1_sel
                106 -> R.drawable.main_tabbar_icon2_sel
                else -> return null
            }
            return ResourcesCompat.getDrawable(context.resources, res, null) as? StateListDrawable
        }
    }
}
