/*
 * Binds one big-event card: it loads the picture, title and corner label, then fills the time
 * line, comment count and click handling according to the bean's type. Type 2 cards show a
 * ready-made publish_time text and a comment count, and they report clicks with type 0. Every
 * other type builds an activity period from start_time and end_time, hides the count and reports
 * clicks with type 1. Both click paths send the same trace event, then open the link through
 * AppRouter for the app's own schemes or in WebViewActivity for anything else. Each visible field
 * is set or hidden on every bind, so recycled rows carry nothing over.
 */
package com.tencent.wegame.moment.community.cards

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.wegame.core.WebViewActivity
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.community.protocol.BigEventBean
import com.tencent.wegame.service.business.ReportServiceProtocol
import lib.framework.adapter.core.item.BaseItem
import lib.framework.adapter.core.base.BaseViewHolder
import infra.platform.service.manager.ServiceManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Properties

/**
 * gameId is used only as the "gameId" property of the click trace events; it does not affect what
 * the card shows.
 */
class BigEventItem(context: Context, bean: BigEventBean, val gameId: Int) :
    BaseItem<BigEventBean>(context, bean){

    override fun getLayoutId(): Int {
        return R.layout.layout_big_event
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val convertView = holder.itemView

        // The cast here and in the click handlers means the item must be built with an Activity
        // context; any other Context throws ClassCastException at bind or click time.
        ImageLoader.with(context as Activity).load(bean.pic).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(convertView.findViewById<ImageView>(MomentViewIds.top_image))
        convertView.findViewById<TextView>(MomentViewIds.big_event_title).text = bean.title
        // A null or empty type_name falls back to a fixed string resource, so the corner label is
        // always set and never keeps a recycled row's text.
        if(bean.type_name!=null&&""!=bean.type_name){
            convertView.findViewById<TextView>(MomentViewIds.top_left_corner).text = bean.type_name
        }else{
            convertView.findViewById<TextView>(MomentViewIds.top_left_corner).text = ResourceUtils.getString(MomentIds.game_community_activity_2)
        }

        // Only the value 2 takes this branch. Any other value, including 0 or unknown ones, takes
        // the activity-period branch below.
        if (bean.type == 2) {
            convertView.findViewById<RelativeLayout>(MomentViewIds.big_event_layout).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    ServiceManager.getService(ReportServiceProtocol::class.java!!)
                        .traceEvent(
                            context as Activity,
                            "02007002",
                            Properties().apply {
                                put(
                                    "gameId",
                                    gameId
                                )
                                put(
                                    "type",
                                    0
                                )
                            })
                    // Links that start with the old or the current app scheme plus "://" go to
                    // AppRouter for in-app pages; every other link opens in WebViewActivity. The
                    // scheme strings are read from resources on each click.
                    if (bean.link.startsWith(ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://") || bean.link.startsWith(
                            ResourceUtils.getString(MomentIds.app_page_scheme) + "://"
                        )
                    ) {
                        AppRouter.getInstance().open(context, bean.link)
                    } else {
                        WebViewActivity.open(context, bean.link)
                    }
                }
            })
            // A null or empty publish_time hides the time text, so a reused row shows no earlier
            // card's time.
            if(bean.publish_time != null&&""!=bean.publish_time){
                convertView.findViewById<TextView>(MomentViewIds.big_event_time).text = bean.publish_time
                convertView.findViewById<TextView>(MomentViewIds.big_event_time).visibility = View.VISIBLE
            }else{
                convertView.findViewById<TextView>(MomentViewIds.big_event_time).visibility = View.GONE
            }

            // A count of zero or less hides both the icon and the number, so "0" is never shown.
            if(bean.comment_num > 0){
                convertView.findViewById<TextView>(MomentViewIds.big_event_num).text = ""+bean.comment_num
                convertView.findViewById<ImageView>(MomentViewIds.big_event_img).visibility = View.VISIBLE
                convertView.findViewById<TextView>(MomentViewIds.big_event_num).visibility = View.VISIBLE
            }else{
                convertView.findViewById<ImageView>(MomentViewIds.big_event_img).visibility = View.GONE
                convertView.findViewById<TextView>(MomentViewIds.big_event_num).visibility = View.GONE
            }

        } else {
            // 显示活动时间
            if (0L != bean.start_time
                && 0L != bean.end_time
                && bean.end_time > bean.start_time
            ) {
                // Times are stored in seconds, so each is multiplied by 1000 for Calendar and
                // SimpleDateFormat, which work in milliseconds. The years are compared in the
                // device's default time zone.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = bean.start_time * 1000
                val start_year = calendar.get(Calendar.YEAR)
                val endCalendar = Calendar.getInstance()
                endCalendar.timeInMillis = bean.end_time * 1000
                val end_year = endCalendar.get(Calendar.YEAR)
                // Both dates share one pattern: matching years use month_time_format, and
                // differing years use year_time_format. A period that crosses New Year therefore
                // shows the year on both dates. DateFormat.format takes the Long as milliseconds
                // since the epoch.
                val startString = SimpleDateFormat(
                    if (start_year == end_year)
                        ResourceUtils.getString(MomentIds.month_time_format)
                    else
                        ResourceUtils.getString(MomentIds.year_time_format)
                ).format(bean.start_time * 1000)
                val endString = SimpleDateFormat(
                    if (start_year == end_year)
                        ResourceUtils.getString(MomentIds.month_time_format)
                    else
                        ResourceUtils.getString(MomentIds.year_time_format)
                ).format(bean.end_time * 1000)
                // The two formatted dates fill the activity_period resource's format arguments,
                // start first and end second.
                convertView.findViewById<TextView>(MomentViewIds.big_event_time).text = ResourceUtils.getContext().getString(MomentIds.activity_period, startString, endString)
                convertView.findViewById<TextView>(MomentViewIds.big_event_time).visibility = View.VISIBLE
            } else {
                convertView.findViewById<TextView>(MomentViewIds.big_event_time).visibility = View.GONE
            }
            // Only type 2 shows the comment count, so a reused row hides the earlier card's count.
            convertView.findViewById<ImageView>(MomentViewIds.big_event_img).visibility = View.GONE
            convertView.findViewById<TextView>(MomentViewIds.big_event_num).visibility = View.GONE
            // This uses the same routing as the type 2 listener; only the reported type differs, 1
            // here instead of 0.
            convertView.findViewById<RelativeLayout>(MomentViewIds.big_event_layout).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    ServiceManager.getService(ReportServiceProtocol::class.java!!)
                        .traceEvent(
                            context as Activity,
                            "02007002",
                            Properties().apply {
                                put(
                                    "gameId",
                                    gameId
                                )
                                put(
                                    "type",
                                    1
                                )
                            })
                    if (bean.link.startsWith(ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://") || bean.link.startsWith(
                            ResourceUtils.getString(MomentIds.app_page_scheme) + "://"
                        )
                    ) {
                        AppRouter.getInstance().open(context, bean.link)
                    } else {
                        WebViewActivity.open(context, bean.link)
                    }
                }
            })
        }
    }

}
