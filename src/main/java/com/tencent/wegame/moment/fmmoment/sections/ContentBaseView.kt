/*
 * Adapts the generic SectionView to feed content. After the base stores the theme context, it is
 * forwarded to bindMomentContext. Each bind casts the feed to the subclass's type and passes it to
 * bindFeed.
 */
package com.tencent.wegame.moment.fmmoment.sections

import android.content.Context
import android.util.AttributeSet
import com.tencent.wegame.framework.moment.section.SectionView
import com.tencent.wegame.moment.fmmoment.MomentContext
import com.tencent.wegame.moment.fmmoment.models.FeedBean

/**
 * Base of the content sections: the card binds it with its [FeedBean], which it shows as [T]
 * ([bindFeed]); [bindMomentContext] runs when the card hands over the list's moment context.
 */
abstract class ContentBaseView<T : FeedBean>(context: Context, attrs: AttributeSet?) :
    SectionView<MomentContext, FeedBean>(context, attrs) {

    override fun setThemeContext(themeContext: MomentContext) {
        super.setThemeContext(themeContext)
        bindMomentContext(themeContext)
    }

    open fun bindMomentContext(momentContext: MomentContext) {}

    @Suppress("UNCHECKED_CAST")
    override fun bind(bean: FeedBean) {
        // The cast is unchecked under erasure, so a feed of another class only fails once
        // bindFeed's code uses it as T.
        bindFeed(bean as T)
    }

    abstract fun bindFeed(bean: T)
}
