/*
 * Binds a published vote card into a list row: the layout is fixed, and binding writes only the
 * vote's title into the title text view. The optional scene given at construction is kept on the
 * item for code that reads it.
 */
package com.tencent.wegame.moment.fmmoment.feeditem

import android.content.Context
import android.widget.TextView
import com.fire.gamer.R
import com.tencent.wegame.service.business.bean.VoteCardPublishedBean
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.item.BaseItem

/**
 * The list card of a published vote: shows its question. [scene] is the list scene the card was
 * made for (null: the plain card).
 */
class VoteCardItem @JvmOverloads constructor(
    context: Context,
    bean: VoteCardPublishedBean,
    val scene: String? = null
) : BaseItem<VoteCardPublishedBean>(context, bean) {

    override fun getLayoutId() = R.layout.moment_vote_card_item

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.findViewById<TextView>(R.id.vote_card_title).text = bean.title
    }
}
