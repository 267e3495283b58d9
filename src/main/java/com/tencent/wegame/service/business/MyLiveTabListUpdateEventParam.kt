/*
 * Event payload carrying both live tab lists and a reason.
 */
package com.tencent.wegame.service.business

import androidx.annotation.Keep
import com.tencent.wegame.service.business.bean.TabBaseBean

@Keep
data class MyLiveTabListUpdateEventParam(val myTabList: List<TabBaseBean>, val otherTabList: List<TabBaseBean>, val reason: String) {
    /**
     * Prints only list sizes, e.g. {#myTabList=3, #otherTabList=5, reason=x}.
     */
    override fun toString(): String = "{#myTabList=${myTabList.size}, #otherTabList=${otherTabList.size}, reason=$reason}"
}
