package com.tencent.wegame.livestream

import android.view.View
import android.widget.TextView
import com.tencent.wegame.appbase.BaseViewFragment
import com.tencent.wegame.framework.common.utils.ResourceHelper

class PlaceholderFragment : BaseViewFragment() {
    override fun getLayoutResId(): Int = R.layout.fragment_live_stream_placeholder

    override fun initView(contentView: View?) {
        super.initView(contentView)

        // If contentView is null or has no tips_view, the text is silently not set.
        val tipsView = contentView?.findViewById<TextView>(R.id.tips_view)
        tipsView?.text = ResourceHelper.getString(R.string.live_main_fragment)
    }
}
