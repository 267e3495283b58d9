/*
 * Scene factory that builds a VoteCardItem for a published vote card and tags it
 * "lego_scene_feeds", the same name MomentModuleImpl registers this factory under.
 */
package com.tencent.wegame.moment

import android.content.Context
import com.tencent.wegame.moment.fmmoment.feeditem.VoteCardItem
import com.tencent.wegame.service.business.bean.VoteCardPublishedBean
import lib.framework.adapter.core.base.LiveLabelItem
import lib.framework.adapter.core.item.SceneFactory

internal object LegoFeedsSceneFactory : SceneFactory<VoteCardPublishedBean> {
    override fun create(context: Context, data: VoteCardPublishedBean): LiveLabelItem =
        VoteCardItem(
            context,
            data,
            "lego_scene_feeds"
        )
}
