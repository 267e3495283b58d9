/*
 * Supplies pages to a looping banner pager. Any position is mapped into the banner list with
 * modulo, and each page is a new full-size ImageView loaded by Glide. The page view itself is the
 * object the pager uses to match and remove pages. Taps report and route only when the banner has
 * a scheme, and the report service may be absent.
 */
package com.tencent.wegame.main.feeds.cards

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.main.moment_api.NewsConfigBanner
import com.tencent.wegame.main.moment_api.banner.BaseBannerAdapter
import com.tencent.wegame.service.business.ReportServiceProtocol
import java.util.Properties

/**
 * Pages of the banner card: one picture per banner (looping); a tap on a banner with a scheme
 * reports "02005002" (game id, 0-based position, scheme) and opens the scheme.
 */
class TopBannerAdapter(
    private val banners: List<NewsConfigBanner>,
    private val reportService: ReportServiceProtocol?,
    private val gameId: Long
) : BaseBannerAdapter() {

    /**
     * The count of distinct banners; instantiateItem maps any pager position back into this range.
     */
    override fun getRealCount(): Int = banners.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Example: with 3 banners, position 7 shows banner 7 % 3 = 1. The list must not be empty
        // before pages are made, or the modulo divides by zero.
        val banner = banners[position % banners.size]
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setOnClickListener {
            if (!TextUtils.isEmpty(banner.scheme)) {
                reportService?.traceEvent(container.context, "02005002", Properties().apply {
                    setProperty("gameId", "$gameId")
                    // Reports the banner's 0-based index, not the raw pager position.
                    setProperty("position", "${position % banners.size}")
                    setProperty("scheme", banner.scheme)
                })
                AppRouter.getInstance().open(container.context, banner.scheme)
            }
        }
        Glide.with(imageView).load(banner.image).into(imageView)
        // The same view is added and returned, so isViewFromObject and destroyItem work on it
        // later.
        container.addView(imageView)
        return imageView
    }
}
