/*
 * Parses a label from each non-null bean with LabelParser and passes any non-null label to the
 * inherited handleItem, keeping the list order.
 */
package com.tencent.wegame.bean

import android.content.Context

import framework.core.list.adapter.base.BaseBeanHandler
import framework.core.list.bridge.LabelParser

class BeanDispatcher(context: Context) : BaseBeanHandler(context) {

    companion object

    fun dispatchAll(beanList: List<*>) {
        for (bean in beanList) {
            // Null entries are dropped here because dispatch only takes a non-null Any.
            if (bean != null) dispatch(bean)
        }
    }

    // Beans without a matching item type are skipped.
    fun dispatch(bean: Any) {
        val label = LabelParser.parse(context, bean)
        if (label != null) handleItem(label)
    }
}
