/*
 * Registered by PublishModule as the fallback factory for VoteCardBuilderBean, with no scene key.
 * It builds a VoteCard without a scene argument.
 */
package com.tencent.wegame.publish

import android.content.Context
import com.tencent.wegame.publish.vote.VoteCard
import com.tencent.wegame.service.business.bean.VoteCardBuilderBean
import base.framework.card.builder.factory.VoteCardFactory

internal object DefaultVoteCardFactory : VoteCardFactory<VoteCardBuilderBean> {
    override fun create(context: Context, voteCardBuilder: VoteCardBuilderBean): VoteCard {
        return VoteCard(context, voteCardBuilder)
    }
}
