/*
 * Lazily inflates one status view into the container and reuses it for every state. showLoading
 * and showMessage bring it to the front and switch between its loading and status parts, while
 * showContent only hides it. The last message's retry action is kept in lastRetry, and a tap runs
 * refresh, which switches to loading before running it. ResourceUtils must be initialised, because
 * the default error text and the retry hint are read through it.
 */
package com.tencent.wegame.framework.common.pagestate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fire.gamer.R
import com.tencent.wegame.framework.common.res.ResourceUtils
import infra.network.cachehttp.ErrorCode

/**
 * The loading / error / status page of a screen: a page laid over [container] (a ViewGroup, the
 * page goes on top of its children) that shows a spinner or a message. A message page with a
 * retry action runs it when tapped; [showContent] (also [dismiss], [hideStatus]) removes the page.
 */
class PageStateHelper(private val container: View) {

    private var stateView: View? = null
    /**
     * Replaced by every message and set to null by a message without retry, so refresh then does
     * nothing; showLoading keeps it.
     */
    private var lastRetry: (() -> Unit)? = null

    fun showLoading() {
        val view = attach()
        view.findViewById<View>(R.id.page_state_loading).visibility = View.VISIBLE
        view.findViewById<View>(R.id.page_state_status).visibility = View.GONE
        // setOnClickListener marks the view clickable even with null, so while loading the overlay
        // still keeps taps from the content beneath.
        view.setOnClickListener(null)
    }

    fun showContent() {
        // The view stays attached and is only hidden, so the next state reuses it.
        stateView?.visibility = View.GONE
    }

    fun dismiss() = showContent()

    fun hideStatus() = showContent()

    /** Shows [msg] (with [code] when it is a server code); a tap shows loading and runs [retry]. */
    fun showError(code: Int, msg: String?, retry: (() -> Unit)?) {
        // A null or empty msg falls back to the default error text. A positive code is appended,
        // so "Timeout" with code 500 shows "Timeout (500)"; 0 or a negative code is left out.
        val text = msg.takeUnless { it.isNullOrEmpty() } ?: getDefaultErrorMessage()
        showMessage(if (code > 0) "$text ($code)" else text, 0, retry)
    }

    fun showStatus(code: Int, msg: String?, retry: (() -> Unit)? = null) = showError(code, msg, retry)

    fun showStatus(text: String, icon: Int, retry: (() -> Unit)?) = showMessage(text, icon, retry)

    /** Shows loading and runs the last retry action again. */
    fun refresh() {
        lastRetry?.let {
            // Showing loading first also drops the tap listener, so a second tap cannot rerun
            // retry while it works.
            showLoading()
            it()
        }
    }

    private fun showMessage(text: String, icon: Int, retry: (() -> Unit)?) {
        val view = attach()
        lastRetry = retry
        view.findViewById<View>(R.id.page_state_loading).visibility = View.GONE
        view.findViewById<View>(R.id.page_state_status).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.page_state_icon).apply {
            // Icon 0 means no icon and hides the image view.
            visibility = if (icon != 0) View.VISIBLE else View.GONE
            if (icon != 0) setImageResource(icon)
        }
        view.findViewById<TextView>(R.id.page_state_text).text =
                if (retry != null) text + "\n" + ResourceUtils.getString(R.string.page_state_retry_hint) else text
        // A tap shows loading and reruns lastRetry through refresh.
        view.setOnClickListener(if (retry == null) null else View.OnClickListener { refresh() })
    }

    private fun attach(): View {
        // container must be a ViewGroup; anything else fails with ClassCastException on first use.
        val view = stateView ?: LayoutInflater.from(container.context)
                .inflate(R.layout.page_state_view, container as ViewGroup, false)
                .also {
                    container.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT))
                    stateView = it
                }
        view.visibility = View.VISIBLE
        // Raising the page above children added after it keeps it covering them.
        view.bringToFront()
        return view
    }

    companion object {
        /**
         * Read once when the companion is first used; networkErrorMessage and networkErrorMsg hold
         * the same text.
         */
        val networkErrorCode: Int = ErrorCode.NETWORK.code
        val networkErrorMessage: String = ErrorCode.NETWORK.msg
        val networkErrorMsg: String = ErrorCode.NETWORK.msg

        fun networkErrorCode(): Int = networkErrorCode

        fun networkErrorMessage(): String = networkErrorMessage

        fun getDefaultErrorCode(): Int = ErrorCode.UNKNOWN.code

        fun getDefaultErrorMessage(): String = ResourceUtils.getString(R.string.page_state_load_error)

        fun errorText(): String = getDefaultErrorMessage()

        fun errorIcon(): Int = android.R.drawable.ic_dialog_alert
    }
}
