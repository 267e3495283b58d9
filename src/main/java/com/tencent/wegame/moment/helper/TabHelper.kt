/*
 * Wraps each configured GameTab in a MomentTabState without an icon, keeping the config order, and
 * gives the page a fresh list on every attach.
 */
package com.tencent.wegame.moment.helper

import android.content.Context
import com.tencent.wegame.moment.models.GameTab

/** Turns the game config's tabs into tab states and hands them to the page on [attach]. */
class TabHelper(context: Context, private val gameTabs: List<GameTab>) {

    fun attach(callback: MomentTabHelperCallback) {
        callback.setTabs(gameTabs.mapTo(ArrayList()) { MomentTabState(it) })
    }

    fun hasTabs(): Boolean = gameTabs.isNotEmpty()
}
