/*
 * selectTab has an empty default body, so a page overrides it only when it reacts to tab changes.
 */
package com.tencent.wegame.core

/**
 * A page that holds tabs of its own. Whoever switches the page's tab content (for example the
 * fragment switch presenter) calls [selectTab] so the page can move its tab bar and account for
 * the tab change (timing, reports).
 */
interface PageStatsProvider {
    fun selectTab(index: Int) {
    }
}
