/*
 * A placeholder page: onCreate sets the shared live-stream placeholder layout, and initViews then
 * puts the tab-list loading text into that layout's tips view.
 */
package com.tencent.wegame.livestream.tabmanagement

import android.os.Bundle
import android.widget.TextView
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.livestream.R

/** Shown once logged in while the user's tab lists are being pulled. */
class TabListFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_live_stream_placeholder)
    }

    override fun initViews() {
        contentView.findViewById<TextView>(R.id.tips_view).setText(R.string.live_tab_list_loading)
    }
}
