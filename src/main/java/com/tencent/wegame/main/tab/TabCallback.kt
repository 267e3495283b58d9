/*
 * One build gives both calls in that order, and only isTabUpdate tells the implementation which
 * call it is receiving.
 */
package com.tencent.wegame.main.tab

/**
 * Receives the tab list built by [TabDataMaker]: first without the server icons
 * (isTabUpdate = false), then again once every icon has loaded (isTabUpdate = true).
 */
interface TabCallback {
    fun updateTabs(tabItemList: List<TabItem>, isTabUpdate: Boolean)
}
