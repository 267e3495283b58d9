/*
 * Fills in the follow scene's list arguments when the fragment was created without any, before the
 * base class reads them in onCreateView. Arguments given by the caller are kept as they are.
 */
package com.tencent.wegame.moment.fmmoment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wegame.main.moment_api.MomentScene
import com.tencent.wegame.moment.createDsListArgsBundle

/** The follow feed: the feeds of the people the user follows (follow scene list arguments). */
class FollowMomentFragment : MomentFeedFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (arguments == null) arguments = createDsListArgsBundle(MomentScene.followScene, null)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
