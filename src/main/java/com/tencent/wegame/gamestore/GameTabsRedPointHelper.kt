/*
 * An interface with no state of its own. setup receives the host activity and its tab bar,
 * attachRedPointView receives the badge view, and onTabSelected receives every selection, possibly
 * with a null item.
 */
package com.tencent.wegame.gamestore

import android.app.Activity
import com.github.redpointtree.RedPointView
import com.tencent.gpframework.tabbar.TabBarView

/**
 * The "Game" tab's badge (gift and news hints), provided by the game store service. The main
 * screen sets it up with its tab bar, attaches the tab's red point view and passes on every tab
 * selection.
 */
interface GameTabsRedPointHelper {
    fun setup(activity: Activity, tabBarView: TabBarView)

    fun attachRedPointView(redPointView: RedPointView)

    fun onTabSelected(item: TabBarView.Item?)
}
