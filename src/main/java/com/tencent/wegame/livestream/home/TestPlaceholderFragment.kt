/*
 * Inflates a placeholder layout and puts the "intent" string argument into its tips view.
 */
package com.tencent.wegame.livestream.home

import android.os.Bundle
import android.widget.TextView
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.livestream.R

/** A page that only shows the text given as its "intent" argument. */
class TestPlaceholderFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_live_stream_placeholder)
    }

    override fun initViews() {
        // Missing arguments or a missing key leave the text null, so the view shows nothing.
        contentView.findViewById<TextView>(R.id.tips_view).text = arguments?.getString("intent")
    }
}
