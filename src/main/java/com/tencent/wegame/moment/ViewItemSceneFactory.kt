/*
 * Scene factory registered for ViewItemBean that wraps each bean in a new ViewItem for the list.
 */
package com.tencent.wegame.moment

import android.content.Context
import com.tencent.wegame.moment.views.ViewItem
import com.tencent.wegame.moment.views.ViewItemBean
import lib.framework.adapter.core.base.LiveLabelItem
import lib.framework.adapter.core.item.SceneFactory

internal object ViewItemSceneFactory : SceneFactory<ViewItemBean> {
    override fun create(context: Context, data: ViewItemBean): LiveLabelItem =
        ViewItem(context, data)
}
