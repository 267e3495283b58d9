/*
 * Scene factory registered for vote-card beans by class alone. It builds a VoteCardItem with no
 * scene string, unlike the two Lego factories, which each pass a scene name.
 */
package com.tencent.wegame.moment

import android.content.Context
import com.tencent.wegame.moment.fmmoment.feeditem.VoteCardItem
import com.tencent.wegame.service.business.bean.VoteCardPublishedBean
import lib.framework.adapter.core.base.LiveLabelItem
import lib.framework.adapter.core.item.SceneFactory

internal object VoteCardSceneFactory : SceneFactory<VoteCardPublishedBean> {
    override fun create(context: Context, data: VoteCardPublishedBean): LiveLabelItem =
        VoteCardItem(context, data)
}
