package com.tencent.wegame.moment

import com.tencent.wegame.core.appbase.BaseFragment

class MomentFragment : BaseFragment() {
    override fun initView() {
        super.initView()
        // This fragment only shows the empty layout and has no other content.
        setContentView(LayoutRes.fragment_empty)
    }
}
