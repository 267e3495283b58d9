/*
 * A fragment that, after base setup, sets the empty layout as its content when created.
 */
package com.tencent.wegame.moment

import android.os.Bundle
import com.tencent.wegame.core.appbase.BaseFragment

class MomentFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_empty)
    }
}
