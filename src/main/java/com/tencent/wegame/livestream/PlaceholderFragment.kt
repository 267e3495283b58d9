/*
 * Fragment that shows a placeholder layout. The layout is set during onCreate, and initViews then
 * fills its tips_view with the live_main_fragment string.
 */
package com.tencent.wegame.livestream

import android.os.Bundle
import android.widget.TextView
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.framework.common.res.ResourceUtils

class PlaceholderFragment : BaseFragment() {
    fun getLayoutResId(): Int = R.layout.fragment_live_stream_placeholder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
    }

    override fun initViews() {
        super.initViews()

        // If contentView has no tips_view, the text is silently not set.
        val tipsView = contentView.findViewById<TextView>(R.id.tips_view)
        tipsView?.text = ResourceUtils.getString(R.string.live_main_fragment)
    }
}
