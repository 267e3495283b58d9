/*
 * Scene factory that turns a FollowBean into a list item, choosing the item class from the bean's
 * type field.
 */
package com.tencent.wegame.moment

import android.content.Context
import com.tencent.wegame.moment.fmmoment.followitem.FollowTypeOneItem
import com.tencent.wegame.moment.fmmoment.followitem.FollowTypeThreeItem
import com.tencent.wegame.moment.fmmoment.followitem.FollowTypeTwoItem
import com.tencent.wegame.moment.fmmoment.models.FollowBean
import lib.framework.adapter.core.base.LiveLabelItem
import lib.framework.adapter.core.item.BaseItem
import lib.framework.adapter.core.item.SceneFactory

internal object FollowBeanSceneFactory : SceneFactory<FollowBean> {
    override fun create(context: Context, data: FollowBean): LiveLabelItem {
        // Types 1 and 2 get their own item classes. Every other value, including 0 and negatives,
        // falls back to FollowTypeThreeItem, so type 3 and unknown types render the same way.
        val item: BaseItem<FollowBean> = when (data.type) {
            1 -> FollowTypeOneItem(context, data)
            2 -> FollowTypeTwoItem(context, data)
            else -> FollowTypeThreeItem(context, data)
        }
        return item
    }
}
