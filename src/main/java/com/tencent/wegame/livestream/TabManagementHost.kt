/*
 * Lets a tab management page read the host screen's two tab lists and ask the host whether back
 * may close the page.
 */
package com.tencent.wegame.livestream

import com.tencent.wegame.service.business.bean.TabBaseBean

/** The screen a tab management page works in: the tab lists it edits and whether back may close it. */
interface TabManagementHost {
    fun getMyTabList(): List<TabBaseBean>
    fun getOtherTabList(): List<TabBaseBean>
    fun canGoBack(): Boolean
}
