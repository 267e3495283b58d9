/*
 * Hosts FollowMomentFragment inside a FrameLayout made in code, whose id serves as the child
 * container.
 */
package com.tencent.wegame.moment.intl_main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.fmmoment.FollowMomentFragment

/**
 * The moment tab of the main screen: the moments of the games and users one follows.
 */
class IntlMainFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = R.id.fragmentContainer }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Adds the child only on a fresh start, because after recreation the child fragment
        // manager restores the earlier child and adding again would stack a second one.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.fragmentContainer, FollowMomentFragment()).commit()
        }
    }
}
