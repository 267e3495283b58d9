/*
 * A feed card that stacks its visible children in one column with their margins and picks a
 * content section by feed type. The Gson factory in the companion decides which bean class the
 * JSON becomes. bind fills the author nick extra before the base class binds the sections.
 */
package com.tencent.wegame.moment.fmmoment.feeditem

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wegame.framework.moment.FeedBaseView
import com.tencent.wegame.framework.moment.section.SectionView
import com.tencent.wegame.moment.fmmoment.MomentContext
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import com.tencent.wegame.moment.fmmoment.models.FeedUgcBean
import com.tencent.wegame.moment.fmmoment.models.FeedUndefineBean
import com.tencent.wegame.moment.fmmoment.sections.ContentUgcView
import com.tencent.wegame.moment.fmmoment.sections.ContentUndefineView
import com.tencent.wegame.service.business.bean.TypeFieldAdapterFactory

/**
 * The moment feed card (root of layout moment_feed_item): its sections (title, forward, vote,
 * label) stacked top to bottom, with the content section of the feed's type put in after the
 * forward line ([CONTENT_POSITION]): a UGC video feed ([TYPE_UGC_VIDEO]) shows its video, other
 * types the "not supported" text. The title shows the author's nick (feed extra "userName").
 */
class FeedItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FeedBaseView<MomentContext, FeedBean>(context, attrs) {

    override fun getContentPosition() = CONTENT_POSITION

    /** The content section takes the row's width, as the other sections do. */
    override fun createContentView(context: Context, type: Int, bean: FeedBean): SectionView<*, *> =
        (if (type == TYPE_UGC_VIDEO) ContentUgcView(context) else ContentUndefineView(context))
            .apply { layoutParams = MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT) }

    override fun bind(bean: FeedBean, pos: Int) {
        // userName is set only when absent, falling back to an empty string, so an extra already
        // on the bean is kept.
        if (bean.getExtra("userName") == null) bean.putExtra("userName", bean.owner_info?.nick ?: "")
        super.bind(bean, pos)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is the padding plus each visible child's height and vertical margins. Children
        // get an UNSPECIFIED height so each takes its own, e.g. padding 8+8 with children of 40
        // and 120, each with a top margin of 4, gives 184.
        var height = paddingTop + paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0)
            height += child.measuredHeight + lp.topMargin + lp.bottomMargin
        }
        // Width is always the size of the parent's spec. Height goes through resolveSize, so an
        // exact spec, or an AT_MOST spec smaller than the height, caps it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are stacked from the top padding, each moved down by its top margin and placed
        // at the left padding plus its left margin; gone children take no room.
        var y = paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            y += lp.topMargin
            val x = paddingLeft + lp.leftMargin
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            y += child.measuredHeight + lp.bottomMargin
        }
    }

    companion object {
        /** The content goes after the title and forward sections. */
        const val CONTENT_POSITION = 2

        /** Feed "type" of a user's video. */
        const val TYPE_UGC_VIDEO = 3

        /**
         * Reads feed JSON as the bean of its "type": [FeedUgcBean] for a UGC video, else
         * [FeedUndefineBean]; the module registers it with the request Gson.
         */
        @JvmField
        val feedTypes = TypeFieldAdapterFactory(FeedBean::class.java, "type", FeedUndefineBean::class.java).apply {
            register(TYPE_UGC_VIDEO.toString(), FeedUgcBean::class.java)
        }
    }
}
