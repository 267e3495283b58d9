/*
 * Subclasses provide only getRealCount. For example, 5 real pages make getCount 5000, while 0 or 1
 * page is not multiplied, so a single banner cannot be swiped.
 */
package com.tencent.wegame.main.moment_api.banner

import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of a [Banner]: with more than one real page the pages loop (the pager gets [LOOPS] rounds
 * and starts in the middle); page n shows real page n % [getRealCount].
 */
abstract class BaseBannerAdapter : PagerAdapter() {
    abstract fun getRealCount(): Int

    override fun getCount(): Int = getRealCount().let { if (it > 1) it * LOOPS else it }

    companion object {
        const val LOOPS = 1000
    }
}
