/*
 * Hosts a BrowserFragment in its layout's container. The url goes to it as fragment arguments with
 * JavaScript, DOM storage, zoom and wide viewport all on, plus the back button and the url as
 * title.
 */
package com.tencent.wegame.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fire.gamer.R
import com.tencent.wegame.core.appbase.BaseActivity

/**
 * The web screen: shows the page of its "url" extra (a route `<app_page_scheme>://web?url=...`
 * gives it as a query parameter) with a back button and the page address as title.
 */
class WebViewActivity : BaseActivity() {

    override fun onCreateActivity() {
        setContentView(R.layout.activity_web_view)
        // Skipped on re-creation, because the FragmentManager restores the earlier fragment and
        // adding another would stack two pages.
        if (savedInstanceState == null) {
            val url = intent.getStringExtra(WebViewFragment.KEY_URL) ?: ""
            val page = BrowserFragment()
            page.arguments = WebViewFragment.buildArgs(url, true, true, true, true).apply {
                putBoolean(BrowserFragment.KEY_SHOW_BACK, true)
                putString(BrowserFragment.KEY_TITLE, url)
            }
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, page).commit()
        }
    }

    companion object {
        /** Shows [url] on the web screen. */
        @JvmStatic
        fun open(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java).putExtra(WebViewFragment.KEY_URL, url)
            // A non-Activity Context has no task to join, so starting from one needs NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
