/*
 * VoteCardRegistry picks the factory by the bean's runtime class, so T is that exact class.
 */
package base.framework.card.builder.factory

import android.content.Context
import com.tencent.wegame.publish.vote.VoteCard

/**
 * Builds a [VoteCard] from a bean of type [T]; registered in
 * [base.framework.card.registry.VoteCardRegistry].
 */
interface VoteCardFactory<T> {
    fun create(context: Context, voteCardBuilder: T): VoteCard
}
