/*
 * WebViewFragment.onCreateView calls onCreateHeader before the WebView exists, so this bar ends up
 * above it. The click handler reads webView only when clicked, by which time it has been set.
 */
package com.tencent.wegame.core

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fire.gamer.R

/**
 * A [WebViewFragment] with a title bar: the "title" argument and, when "showBack" is true, a back
 * button that goes back in the page history (or leaves the screen at the first page). Used as the
 * wiki tab.
 */
class BrowserFragment : WebViewFragment() {

    override fun onCreateHeader(root: LinearLayout) {
        val context = root.context
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        // Dp sizes are turned into pixels with the screen density. For example, at density 3.0 the
        // 44dp minimum height gives 132 px and the 12dp padding gives 36 px.
        bar.minimumHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f,
                context.resources.displayMetrics).toInt()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f,
                context.resources.displayMetrics).toInt()

        val back = TextView(context)
        back.id = R.id.browser_back
        back.setText(R.string.tabs_browser_back)
        back.setPadding(padding, 0, padding, 0)
        // Shown only when the argument is present and true; a missing bundle or key keeps the
        // button gone.
        back.visibility = if (arguments?.getBoolean(KEY_SHOW_BACK, false) == true) View.VISIBLE else View.GONE
        back.setOnClickListener {
            // Read at click time: webView is null after onDestroyView, and then the press goes
            // straight to the activity.
            val web = webView
            if (web != null && web.canGoBack()) {
                web.goBack()
            } else {
                activity?.onBackPressed()
            }
        }
        bar.addView(back)

        val title = TextView(context)
        title.id = R.id.browser_title
        title.text = arguments?.getString(KEY_TITLE) ?: ""
        title.setTextColor(Color.BLACK)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        title.setPadding(padding, 0, padding, 0)
        bar.addView(title)

        root.addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    companion object {
        const val KEY_SHOW_BACK = "showBack"
        const val KEY_TITLE = "title"
    }
}
