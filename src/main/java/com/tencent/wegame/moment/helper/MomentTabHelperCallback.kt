/*
 * Lets TabHelper pass the prepared tab states to the page.
 */
package com.tencent.wegame.moment.helper

/** The page that shows the tabs a [TabHelper] prepared. */
interface MomentTabHelperCallback {
    fun setTabs(tabsState: ArrayList<MomentTabState>)
}
