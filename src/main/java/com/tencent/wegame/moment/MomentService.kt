/*
 * Exposes this module through the moment protocol. List args bundles come from
 * createDsListArgsBundle, and the follow fragment and short-video view class are handed out
 * without callers referencing their types.
 */
package com.tencent.wegame.moment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.tencent.wegame.main.moment_api.MomentProcotol
import com.tencent.wegame.moment.fmmoment.FollowMomentFragment
import com.tencent.wegame.moment.fmmoment.shortvideo.view.WGShortVideoCompleteView

class MomentService : MomentProcotol {
    override fun getDSListArgsBundle(scene: Int, extra: Bundle?): Bundle {
        return createDsListArgsBundle(scene, extra)
    }

    /**
     * Creates a new instance on every call.
     */
    override fun getFollowMomentFragment(): Fragment {
        return FollowMomentFragment()
    }

    /**
     * A type check, so subclasses also count.
     */
    override fun isFollowMomentFragment(fragment: Fragment): Boolean {
        return fragment is FollowMomentFragment
    }

    override fun getShortVideoCompleteView(): Class<out View> {
        return WGShortVideoCompleteView::class.java
    }
}
