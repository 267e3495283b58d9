/*
 * Only a BaseBannerAdapter with two or more real pages moves the start, and it does so without
 * animation. For example, 5 real pages give item 5 × 500 = 2500, which shows real page 0 and
 * leaves about 2500 pages to swipe either way.
 */
package com.tencent.wegame.main.moment_api.banner

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/** A pager of banners; with a looping [BaseBannerAdapter] it starts at the middle round's first page. */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        if (adapter is BaseBannerAdapter && adapter.getRealCount() > 1) {
            setCurrentItem(adapter.getRealCount() * (BaseBannerAdapter.LOOPS / 2), false)
        }
    }
}
