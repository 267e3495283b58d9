/*
 * Binds the header banner carousel from NewsConfigResponse.banners, reading game_id from the
 * adapter's context data. When the list is null or empty the Banner view is hidden and nothing
 * else runs; otherwise a fresh TopBannerAdapter gets the banners, the report service and the game
 * id. An exposure event is then reported for the first banner only, through trackBannerShow.
 */
package com.tencent.wegame.main.feeds.cards

import android.content.Context
import android.text.TextUtils
import android.view.View
import lib.framework.adapter.core.item.BaseItem
import com.tencent.wegame.bean.item.BindItem
import com.tencent.wegame.main.feeds.R.layout as FeedsLayouts
import com.tencent.wegame.main.feeds.R.id as FeedsViewIds
import com.tencent.wegame.main.moment_api.NewsConfigResponse
import com.tencent.wegame.main.moment_api.banner.Banner
import com.tencent.wegame.service.business.ReportServiceProtocol
import lib.framework.adapter.core.base.BaseViewHolder
import infra.platform.service.manager.ServiceManager
import java.util.Properties

/**
 * 头部banner
 */
@BindItem(viewDataEntityClazz = NewsConfigResponse::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class TopBannerItem(context: Context, data: NewsConfigResponse) : BaseItem<NewsConfigResponse>(context, data) {

    override fun getLayoutId(): Int = FeedsLayouts.game_top_banner_view_layout

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        val gameId = getContextData<Long>("game_id")

        val banner = holder.itemView.findViewById<Banner>(FeedsViewIds.recommented_viewpage)
        val banners = data.banners
        // With no banners the banner is hidden, also when a recycled holder showed one before.
        if (banners.isNullOrEmpty()) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE

        val reportService = ServiceManager.getService(ReportServiceProtocol::class.java)
        // A new adapter is built on every bind, replacing whatever the Banner held before.
        val adapter = TopBannerAdapter(banners, reportService, gameId)
        banner.setAdapter(adapter)

        // A null first entry or null scheme becomes an empty string, which trackBannerShow treats
        // as nothing to report.
        trackBannerShow(0, banners.get(0)?.scheme ?: "", gameId)
    }

    private fun trackBannerShow(position: Int, scheme: String, gameId: Long) {
        // Nothing is reported without a context, a non-empty scheme and a ReportServiceProtocol
        // instance from ServiceManager.
        if (context != null && !TextUtils.isEmpty(scheme)) {
            val reportService = ServiceManager.getService(ReportServiceProtocol::class.java)
            if (reportService == null) return

            val map = Properties()
            // Properties holds strings, so each value is formatted as text; position 0 is sent as
            // "1".
            map.setProperty("gameId", "${gameId}")
            map.setProperty("position", "${position + 1}")//页面上的序号
            map.setProperty("scheme", scheme)

            reportService.traceEvent(context!!, "02005001", map)
        }
    }
}
