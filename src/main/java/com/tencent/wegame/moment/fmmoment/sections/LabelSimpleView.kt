/*
 * Shows up to three developer avatars and a count of developer posts for a feed item, and hides
 * the whole section when the item lists no developers. bind stores the feed bean so that the click
 * listener set up in init can report its game id and item id. Each visible bind also sends an
 * exposure report.
 */
package com.tencent.wegame.moment.fmmoment.sections

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.moment.section.SectionView
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.fmmoment.ImageSizes
import com.tencent.wegame.moment.fmmoment.MomentContext
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import com.tencent.wegame.core.report.ReportHelper
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager

class LabelSimpleView(context: Context, attrs: AttributeSet?) : SectionView<MomentContext, FeedBean>(context, attrs) {

    companion object {

        /**
         * This is the number of avatar slots walked in bind; the label container must hold at
         * least this many ImageView children.
         */
        private var maxLabelCount = 3
    }

    /**
     * Assigned in bind and read by the click listener.
     */
    lateinit var mFeedBean: FeedBean

    init {

        LayoutInflater
                .from(context)
                .inflate(R.layout.section_label_simple_view, this, true)

        // A click sends two reports: one through the report service if it is registered, and one
        // through ReportHelper with game id, item id and scene.
        this.setOnClickListener {
            ServiceManager.get(ReportServiceProtocol::class.java)?.report(context, "MomentJumpDevMoment")
            ReportHelper.report("02002017", mFeedBean.game_id.toString(), mFeedBean.iid.toString(), momentContext.getScene().toString())
        }
    }

    override fun bind(feedBean: FeedBean) {

        this.mFeedBean = feedBean

        // A null or empty developer list hides the section and returns early, so no avatars are
        // loaded and no exposure report is sent.
        if (feedBean.developer_list == null || feedBean.developer_list!!.isEmpty()) {
            this.visibility = View.GONE
            return
        } else {
            this.visibility = View.VISIBLE
        }

        val devs = feedBean.developer_list!!

        val labels = findViewById<LinearLayout>(MomentViewIds.feed_label_container)

        for (i in 0 until maxLabelCount) {

            // Each child of the container is cast to ImageView, and slot i shows developer i.
            val label = labels.getChildAt(i) as ImageView

            if (i < devs.size) {
                label.visibility = View.VISIBLE
                ImageLoader.with(context)
                        .load(devs[i].faceurl)
                        .error(R.drawable.default_head_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .circle(ImageSizes.sizes.getHeadBorderWidth().toFloat(), ImageSizes.sizes.getHeadBorderColor())
                        .into(label)
            } else {
                // Clearing the image before hiding the slot stops a reused view from keeping an
                // avatar from an earlier feed.
                label.setImageResource(0)
                label.visibility = View.GONE
            }
        }

        // Counts above 99 are shown as text: 150 gives "99+", while 42 gives "42".
        findViewById<TextView>(MomentViewIds.feed_label_text).text = context.getString(MomentIds.label_devep_text, if (feedBean.deve_feeds_count > 99) "99+" else feedBean.deve_feeds_count.toString())

        // This report fires on every bind that shows developers.
        ReportHelper.report("02002016", feedBean.game_id.toString(), feedBean.iid.toString(), momentContext.getScene().toString())
    }


}
