/*
 * Builds its view in code: a vertical LinearLayout, then the header hook, then a WebView that
 * fills the rest. Settings come from the arguments each time the view is created, with defaults
 * for absent keys, and the page loads right away. The WebView exists only between onCreateView and
 * onDestroyView.
 */
package com.tencent.wegame.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

/**
 * A page that shows the web page of its "url" argument in a WebView, with the WebView settings
 * given to [buildArgs]. Links open inside the page. Subclasses can add views above the WebView.
 */
open class WebViewFragment : Fragment() {

    protected var webView: WebView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        onCreateHeader(root)
        val web = WebView(inflater.context)
        // Without arguments the defaults apply: JavaScript and DOM storage on, zoom and wide
        // viewport off, and no url, so nothing loads.
        val args = arguments ?: Bundle()
        web.settings.javaScriptEnabled = args.getBoolean(KEY_JAVASCRIPT, true)
        web.settings.domStorageEnabled = args.getBoolean(KEY_DOM_STORAGE, true)
        web.settings.setSupportZoom(args.getBoolean(KEY_ZOOM, false))
        web.settings.useWideViewPort = args.getBoolean(KEY_WIDE_VIEWPORT, false)
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an outside browser.
        web.webViewClient = WebViewClient()
        // Height 0 with weight 1 gives the WebView all the height left below the header.
        root.addView(web, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        webView = web
        args.getString(KEY_URL)?.let { web.loadUrl(it) }
        return root
    }

    /** Adds views above the WebView; none here. */
    protected open fun onCreateHeader(root: LinearLayout) {
    }

    override fun onDestroyView() {
        // Destroying frees the WebView's native resources; clearing the field lets subclasses see
        // null once the view is gone.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        const val KEY_URL = "url"
        const val KEY_JAVASCRIPT = "javascript_enabled"
        const val KEY_DOM_STORAGE = "dom_storage_enabled"
        const val KEY_ZOOM = "support_zoom"
        const val KEY_WIDE_VIEWPORT = "wide_viewport"

        /** Arguments for a page showing [url] with these WebView settings. */
        @JvmStatic
        fun buildArgs(url: String, javaScriptEnabled: Boolean, domStorageEnabled: Boolean,
                      supportZoom: Boolean, useWideViewPort: Boolean): Bundle {
            return Bundle().apply {
                putString(KEY_URL, url)
                putBoolean(KEY_JAVASCRIPT, javaScriptEnabled)
                putBoolean(KEY_DOM_STORAGE, domStorageEnabled)
                putBoolean(KEY_ZOOM, supportZoom)
                putBoolean(KEY_WIDE_VIEWPORT, useWideViewPort)
            }
        }
    }
}
