/*
 * Shows an operations activity card from OperateAcitiveFeedsEntity and routes taps by the kind of
 * jumpUrl. Binding loads the cover, title and optional label from data.operateAcitiveInfo. On tap,
 * a link starting with "http" is wrapped in the app's web page scheme with actionBar=1, any other
 * link is handed straight to SchemeOpener, and the click is traced whether or not navigation ran.
 */
package com.tencent.wegame.main.feeds.cards

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.tencent.wegame.bean.item.BindItem
import com.tencent.wegame.core.util.SchemeOpener
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.main.feeds.R.layout as FeedsLayouts
import com.tencent.wegame.main.feeds.FeedsResourceIds
import com.tencent.wegame.main.feeds.R.id as FeedsViewIds
import com.tencent.wegame.main.feeds.entity.OperateAcitiveFeedsEntity
import com.google.gson.JsonObject
import lib.framework.adapter.core.base.BaseViewHolder

/**
 * 运营活动
 */
@BindItem(viewDataEntityClazz = JsonObject::class, viewDataEntityParamName = "layout_type", viewDataEntityParamValue = "3")
open class OperateActiveItem(context: Context, data: OperateAcitiveFeedsEntity) : BaseFeedItem<OperateAcitiveFeedsEntity>(context, data) {
    override fun getLayoutId(): Int {
        return FeedsLayouts.operator_active_view_layout
    }
    override fun openDetail() {
        if (!isReporting()) {
            // A null activity or jumpUrl becomes an empty string, which fails the http test and
            // goes to the plain openScheme branch.
            val link = data.operateAcitiveInfo?.jumpUrl ?: ""
            if (link.startsWith("http")) {
                val scheme = "${ResourceUtils.getString(FeedsResourceIds.app_page_scheme)}://web?url=${data.operateAcitiveInfo?.jumpUrl
                        ?: ""}&actionBar=1"
                SchemeOpener.openScheme(context, scheme)
            }  else {
                SchemeOpener.openScheme(context, link)
            }
        }
        traceFeedItemClick()
    }

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        val cover = data.operateAcitiveInfo?.contentCover
        // loadImage is called here with two arguments, unlike the game cards, which also pass 3.
        loadImage(cover, holder.itemView.findViewById<View>(FeedsViewIds.coverImage))

        holder.itemView.findViewById<TextView>(FeedsViewIds.title).text = "${data.operateAcitiveInfo?.title
                ?: ""}"
        // An empty or null label leaves the text of operation_flag untouched.
        if (!TextUtils.isEmpty(data.operateAcitiveInfo?.label)) {
            holder.itemView.findViewById<TextView>(FeedsViewIds.operation_flag).text = data.operateAcitiveInfo?.label
        }
    }
}
