/*
 * Binds one live-match card that shows the two teams' logos, short names and score, the viewer
 * count and title, and a playing Lottie animation. Each bind sends an exposure trace event, and
 * taps on the card or on the liveplay button send their own trace events before navigating. A card
 * tap always routes match_scheme through AppRouter. The liveplay button appears only when
 * scheme_all is non-empty, and it picks AppRouter or WebViewActivity by the link's scheme.
 */
package com.tencent.wegame.moment.community.cards

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.tencent.wegame.core.WebViewActivity
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.community.protocol.MatchInfo
import com.tencent.wegame.service.business.ReportServiceProtocol
import lib.framework.adapter.core.item.BaseItem
import lib.framework.adapter.core.base.BaseViewHolder
import infra.platform.service.manager.ServiceManager
import java.util.Properties

class MatchItem(context: Context, bean: MatchInfo, val gameId: Int) :
    BaseItem<MatchInfo>(context, bean){

    override fun getLayoutId(): Int {
        return R.layout.layout_game_match
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val convertView = holder.itemView

        // This trace fires on every bind, so a row that scrolls off and back on screen reports
        // again; it is not sent once per item.
        ServiceManager.getService(ReportServiceProtocol::class.java!!)
            .traceEvent(
                context as Activity,
                "02007001",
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

        // Visibility is reset and the animation restarted on every bind, so a reused row always
        // shows it playing.
        convertView.findViewById<LottieAnimationView>(MomentViewIds.lottie_play).visibility = View.VISIBLE
        convertView.findViewById<LottieAnimationView>(MomentViewIds.lottie_play).playAnimation()

        convertView.findViewById<TextView>(MomentViewIds.match_num).text= ""+bean.viewer_num
        convertView.findViewById<TextView>(MomentViewIds.match_title).text= bean.match_title
        // team_list must hold at least two entries, with index 0 as the left team and index 1 as
        // the right. The !! and get calls throw on a null list or on fewer teams. Scores 3 and 1
        // give "3 : 1".
        convertView.findViewById<TextView>(MomentViewIds.match_score).text= ""+bean.team_list!!.get(0).score+" : "+bean.team_list!!.get(1).score
        convertView.findViewById<RelativeLayout>(MomentViewIds.match_info_layout).setOnClickListener(object:View.OnClickListener{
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
                // Unlike the liveplay button, this tap makes no scheme check; match_scheme is
                // always handed to AppRouter.
                AppRouter.getInstance().open(context, bean.match_scheme)
            }
        })

        ImageLoader.with(context as Activity).load(bean.team_list!!.get(0).logo).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(convertView.findViewById<ImageView>(MomentViewIds.left_logo))
        convertView.findViewById<TextView>(MomentViewIds.left_team).text= bean.team_list!!.get(0).short_name

        ImageLoader.with(context as Activity).load(bean.team_list!!.get(1).logo).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(convertView.findViewById<ImageView>(MomentViewIds.right_logo))
        convertView.findViewById<TextView>(MomentViewIds.right_team).text= bean.team_list!!.get(1).short_name

        // An empty scheme_all hides the liveplay button. The else branch keeps a recycled row from
        // showing a previous match's button.
        if(bean != null && "" != bean.scheme_all ){
            convertView.findViewById<TextView>(MomentViewIds.liveplay).visibility = View.VISIBLE
            convertView.findViewById<TextView>(MomentViewIds.liveplay).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    ServiceManager.getService(ReportServiceProtocol::class.java!!)
                        .traceEvent(
                            context as Activity,
                            "02007003",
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
                    // Links with the old or current app scheme plus "://" open through AppRouter;
                    // anything else opens in WebViewActivity.
                    if (bean.scheme_all.startsWith(ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://") || bean.scheme_all.startsWith(
                            ResourceUtils.getString(MomentIds.app_page_scheme) + "://"
                        )
                    ) {
                        AppRouter.getInstance().open(context as Activity, bean.scheme_all)
                    } else {
                        WebViewActivity.open(context, bean.scheme_all)
                    }
                }
            })
        } else {
            convertView.findViewById<TextView>(MomentViewIds.liveplay).visibility = View.GONE
        }
    }

}
