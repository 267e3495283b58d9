package com.tencent.wegame.moment.community

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tencent.wegame.core.CoreStrings
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.moment.DrawableRes
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.community.protocol.CateInfo
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.fmmoment.report.ReportHelper
import com.tencent.wegame.service.business.ReportServiceProtocol
import service.core.api.manager.ServiceManager
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Properties

/**
 * Routes clicks for two parallel sets of header controls: the plain ids (popup_layout, moment_btn,
 * viewpager) and the ids ending in "2" (popup_layout2, moment_btn2, viewpager2). Each branch
 * touches only its own set, so a change to one branch usually needs the same change in its twin.
 */
class GameCommunityActivity : BaseActivity(), View.OnClickListener {
    private var gameId: Int = 0
    private var gameClass: Int = 0
    private var communityFragment: GameFeedFragment? = null

    private var contentView: View? = null
    private var adapter: GamePackageView? = null

    /**
     * Whether the sort popup is treated as open. Both header sets read and write this one flag.
     */
    private var expanded: Boolean = false
    private var badgeCount: Long = 0

    private var cateInfos = ArrayList<CateInfo>()
    private var isEliteOnly: Boolean = false
    private var isSpecialTab: Boolean = false

    private var specialLayout: View? = null
    private var normalLayout: View? = null
    // index of the selected sort option: 0 general, 1 time, 2 new hot
    private var feedType: Int = 0
    private var feedOrder = FeedType.GENERAL.value
    private var gameName2: String? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            MomentViewIds.up_layout -> {
                // Acts only when the order actually changes. Tapping the option that is already
                // selected leaves the popup as it is and does not reload the fragment.
                if (feedOrder != FeedType.GENERAL.value) {
                    feedType = 0
                    // contentView must be set before any header click arrives. Every branch
                    // dereferences it with !!.
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv1).visibility = View.VISIBLE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv2).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv3).visibility = View.GONE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout).visibility = View.GONE

                    // The arrow goes back to popdown so it matches the popup that was just hidden.
                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).text = resources.getString(MomentIds.feed_name_new_comment)
                    feedOrder = FeedType.GENERAL.value
                    communityFragment?.setFeedType(FeedType.GENERAL.value)
                }
            }
            MomentViewIds.up_layout2 -> {
                if (feedOrder != FeedType.GENERAL.value) {
                    feedType = 0
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv12).visibility = View.VISIBLE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv22).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv32).visibility = View.GONE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources.getString(MomentIds.feed_name_new_comment)
                    feedOrder = FeedType.GENERAL.value
                    communityFragment?.setFeedType(FeedType.GENERAL.value)
                }
            }
            MomentViewIds.down_layout -> {
                if (feedOrder != FeedType.TIME.value) {
                    feedType = 1
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv1).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv2).visibility = View.VISIBLE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv3).visibility = View.GONE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).text = resources
                            .getString(MomentIds.feed_name_new_public)
                    feedOrder = FeedType.TIME.value
                    // feedOrder was set just above, so this passes FeedType.TIME.value.
                    communityFragment?.setFeedType(feedOrder)
                }
            }
            MomentViewIds.down_layout2 -> {
                if (feedOrder != FeedType.TIME.value) {
                    feedType = 1
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv12).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv22).visibility = View.VISIBLE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv32).visibility = View.GONE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources
                            .getString(MomentIds.feed_name_new_public)
                    feedOrder = FeedType.TIME.value
                    communityFragment?.setFeedType(feedOrder)
                }
            }
            MomentViewIds.down_layout3 -> {
                if (feedOrder != FeedType.NEW_HOT.value) {
                    feedType = 2
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv1).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv2).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv3).visibility = View.VISIBLE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).text = resources.getString(MomentIds.feed_name_new_hot)
                    feedOrder = FeedType.NEW_HOT.value
                    communityFragment?.setFeedType(feedOrder)
                }
            }
            MomentViewIds.down_layout32 -> {
                if (feedOrder != FeedType.NEW_HOT.value) {
                    feedType = 2
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv12).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv22).visibility = View.GONE
                    contentView!!.findViewById<ImageView>(MomentViewIds.popup_iv32).visibility = View.VISIBLE
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.popdown, 0)

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources.getString(MomentIds.feed_name_new_hot)
                    feedOrder = FeedType.NEW_HOT.value
                    communityFragment?.setFeedType(feedOrder)
                }
            }
            MomentViewIds.moment_btn_layout -> {
                // The one expanded flag is shared by both header sets. Toggling either set flips
                // the state the other set will read on its next tap.
                if (!expanded) {
                    expanded = true
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout).visibility = View.VISIBLE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.popup, 0)
                } else {
                    expanded = false
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.popdown, 0)
                }
            }
            MomentViewIds.moment_btn_layout2 -> {
                if (!expanded) {
                    expanded = true
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.VISIBLE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.popup, 0)
                } else {
                    expanded = false
                    contentView!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.GONE

                    contentView!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.popdown, 0)
                }
            }
            MomentViewIds.game_detail, MomentViewIds.game_detail2 -> {
                // Both hostContext casts and the !! below assume the host context is a non-null
                // Activity. Any other host throws here before navigation.
                ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(hostContext as Activity, "02002010", Properties().apply {
                    this["gameId"] = gameId
                })
                var schema : String
                // Only game_category differs between the two URLs: 1 when gameClass is 100, 0 for
                // any other value. Example: with gameId 42 and gameClass 100 the URL is
                // "<scheme>://moment_shop?gameId=42&confirm_login=1&from=1&webSource=1&game_category=1".
                if (gameClass == 100) {
                    schema = (hostContext!!.getString(CoreStrings.app_page_scheme) + "://moment_shop?gameId=" + gameId
                            + "&confirm_login=1&from=1&webSource=1&game_category=1")
                } else {
                    schema = (hostContext!!.getString(CoreStrings.app_page_scheme) + "://moment_shop?gameId=" + gameId
                            + "&confirm_login=1&from=1&webSource=1&game_category=0")
                }

                AppRouter.instance.get().openUrl(hostContext as Activity, schema)
            }
            MomentViewIds.moment_publish -> {
                var categoryId: String? = null
                var categoryName: String? = null
                // The publish target depends on the selected category: the current page of
                // specialLayout's viewpager when elite-only or on the special tab, otherwise
                // normalLayout's viewpager2. That page index goes straight into cateInfos, so the
                // list must hold one entry per page in the same order. An empty or shorter list
                // throws IndexOutOfBoundsException here.
                if (isSpecialTab || isEliteOnly) {
                    specialLayout?.run {
                        categoryId = cateInfos[this.findViewById<ViewPager>(MomentViewIds.viewpager).currentItem].category_id
                        // Only the category name is URL-encoded as UTF-8, so spaces become "+".
                        // The category id is appended to the URL as it is.
                        categoryName = URLEncoder.encode(cateInfos[this.findViewById<ViewPager>(MomentViewIds.viewpager).currentItem].category_name, "UTF-8")

                        val schema = (hostContext!!.getString(CoreStrings.app_page_scheme) + "://publish_moment?game_id=" + gameId
                                + "&confirm_login=1&game_category_id=" + categoryId + "&category_name=" + categoryName)

                        AppRouter.instance.get().openUrl(hostContext as Activity, schema)
                    }
                } else {
                    normalLayout?.run {
                        categoryId = cateInfos[this.findViewById<ViewPager>(MomentViewIds.viewpager2).currentItem].category_id
                        categoryName = URLEncoder.encode(cateInfos[this.findViewById<ViewPager>(MomentViewIds.viewpager2).currentItem].category_name, "UTF-8")

                        val schema = (hostContext!!.getString(CoreStrings.app_page_scheme) + "://publish_moment?game_id=" + gameId
                                + "&confirm_login=1&game_category_id=" + categoryId + "&category_name=" + categoryName)

                        AppRouter.instance.get().openUrl(hostContext as Activity, schema)
                    }
                }

                // This report is sent even when the matching layout is null and no page was
                // opened.
                ReportHelper.ReportSender.send(ReportHelper.DEFAULT_SOURCE, "14001001", gameId.toString())
            }
            // The three close ids all finish the host activity. If hostActivity is null, nothing
            // happens.
            MomentViewIds.back_whitelist -> hostActivity?.finish()
            MomentViewIds.game_main_close -> hostActivity?.finish()
            MomentViewIds.game_main_close2 -> hostActivity?.finish()

            MomentViewIds.game_main_menu, MomentViewIds.game_main_menu2 -> {
                // The menu is set up before the click is traced, so the report still carries the
                // badge count at the moment of the tap.
                setupMomentMenu()
                ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(hostContext as Activity, "02002006", Properties().apply {
                    this["gameId"] = gameId
                    // Reported as a flag rather than the count: 1 for any nonzero badgeCount,
                    // including negative values, and 0 otherwise.
                    this["hasRedHot"] = if (badgeCount != 0L) 1 else 0
                })
            }

            else -> {
            }
        }
    }

}
