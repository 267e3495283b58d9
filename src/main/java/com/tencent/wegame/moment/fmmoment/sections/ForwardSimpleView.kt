/*
 * Shows a feed item's forwarded text when the item is a forward and hides the section otherwise.
 * The text goes through the moment context's formatter and then to the face service, which renders
 * it into the forward text view.
 */
package com.tencent.wegame.moment.fmmoment.sections

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tencent.wegame.face.api.FaceServiceProtocol
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.moment.text.TextTouchListener
import com.tencent.wegame.framework.moment.section.SectionView
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.fmmoment.MomentContext
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import infra.platform.service.manager.ServiceManager

class ForwardSimpleView(context: Context, attrs: AttributeSet?) : SectionView<MomentContext, FeedBean>(context, attrs) {

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.section_forward_simple_view, this, true)

        // The touch listener is attached once at construction rather than in bind, so it stays in
        // place across rebinds.
        findViewById<TextView>(MomentViewIds.feed_forward_text)
                .setOnTouchListener(TextTouchListener.create())
    }

    override fun bind(feedBean: FeedBean) {

        if (feedBean.isForward) {

            visibility = View.VISIBLE

            var str = feedBean.getForwardText()

            // The formatter receives the whole feed bean along with the raw text, with false as
            // its third argument.
            str = momentContext.getTextFormatter().format(str, feedBean, false)

            // If no face service is found, the safe call skips rendering and the view keeps
            // whatever text it held before. A null or empty formatted string is replaced by the
            // forward_simple_view resource string, so a forward with no text still shows a label.
            ServiceManager.getService(FaceServiceProtocol::class.java)
                    ?.parseFaceText(context, findViewById(MomentViewIds.feed_forward_text), if (TextUtils.isEmpty(str)) ResourceUtils.getString(MomentIds.forward_simple_view) else str!!)
        } else {

            visibility = View.GONE
            // Clearing the text stops a reused view from showing an earlier feed's forward text
            // once it is made visible again.
            findViewById<TextView>(MomentViewIds.feed_forward_text).text = ""
        }
    }
}
