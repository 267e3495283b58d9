/*
 * Builds VoteCards tagged with "lego_scene_modify", the same key that PublishModule registers this
 * factory under.
 */
package com.tencent.wegame.publish

import android.content.Context
import com.tencent.wegame.publish.vote.VoteCard
import com.tencent.wegame.service.business.bean.VoteCardBuilderBean
import base.framework.card.builder.factory.VoteCardFactory

internal object ModifySceneVoteCardFactory : VoteCardFactory<VoteCardBuilderBean> {
    override fun create(context: Context, voteCardBuilder: VoteCardBuilderBean): VoteCard {
        return VoteCard(context, voteCardBuilder, "lego_scene_modify")
    }
}
