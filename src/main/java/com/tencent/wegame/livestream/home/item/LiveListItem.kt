/*
 * Binds one LiveInfo into a list row and routes a tap to that live's chat room.
 */
package com.tencent.wegame.livestream.home.item

import android.content.Context
import android.widget.TextView
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.livestream.R
import com.tencent.wegame.livestream.protocol.LiveInfo
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.LiveLabelItem

/** A live of the list: title and anchor; a tap opens its chat room. */
class LiveListItem(context: Context, private val live: LiveInfo) : LiveLabelItem(context) {
    override fun getLayoutId(): Int = R.layout.item_live_list

    override fun bindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        // A null title or anchor name shows as empty text.
        viewHolder.findViewById<TextView>(R.id.live_title).text = live.title
        viewHolder.findViewById<TextView>(R.id.live_anchor).text = live.anchorName
        viewHolder.itemView.setOnClickListener {
            // The live id goes into the route as videoId, the argument the chat room reads; for
            // example, live 42 opens chat_room?videoId=42 under the app scheme.
            AppRouter.getInstance().open(context, "${context.getString(R.string.app_page_scheme)}://chat_room?videoId=${live.liveId}")
        }
    }
}
