package com.tencent.wegame.moment.community

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.service.locator.core.ServiceManager
import com.blankj.utilcode.util.m_2
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.tencent.wegame.core.WebViewActivity
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.utils.CountUtils
import com.tencent.wegame.core.view.BadgeView
import com.tencent.wegame.core.view.WGRefreshLayout
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.imageloader.transform.CircleTransform
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.framework.common.preference.PreferenceUtils
import com.tencent.wegame.framework.common.resource.ResourceUtils
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.moment.DimenRes
import com.tencent.wegame.moment.DrawableRes
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.helper.MomentMenuHelper
import com.tencent.wegame.moment.models.GameInfo
import com.tencent.wegame.moment.models.GameTab
import com.tencent.wegame.moment.views.GradTextView
import com.tencent.wegame.service.business.ReportServiceProtocol
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Properties

/**
 * Screen for one game's community: bindGameInfo2 fills the header, the discussion row and up to
 * ten shortcut tabs from a GameInfo.
 */
class GameCommunityActivity : BaseActivity(), View.OnClickListener {

    /**
     * 游戏Id
     */
    private var gameId: Int = 0

    /**
     * 游戏class
     */
    private var gameClass: Int = 0

    /**
     * Toolbar存放的颜色
     */
    private var currentTab2: Int = 0

    /**
     * Starts at -1, which is outside any zero-based tab index.
     */
    private var selectedTab: Int = -1
    /**
     * Cleared when the shortcut whose name matches the game_community_activity string is tapped
     * while this is true; that tap also resets the badge and stores the day.
     */
    private var expanded: Boolean = false

    private var pageStateHelper: PageStateHelper? = null
    /**
     * lateinit: bindGameInfo2 calls it unconditionally, so it must be assigned before binding or
     * the call throws UninitializedPropertyAccessException.
     */
    private lateinit var mMomentMenuHelper: MomentMenuHelper
    private var gameFeedFragment: GameFeedFragment? = null
    private var badgeView: BadgeView? = null
    /**
     * lateinit: binding with six or more tabs attaches this badge, so it must be assigned before
     * then.
     */
    private lateinit var mBadgeView3: BadgeView
    /**
     * bindGameInfo2 reads this field rather than anything in GameInfo, so assign the tabs before
     * binding. The click listeners also read it when tapped, not when bound.
     */
    private var gameTabs: List<GameTab> = ArrayList()
    /**gameName  */
    private var gameName2: String? = null
    /**
     * Dereferenced with !! when six or more tabs are bound, so it must be non-null by then.
     */
    private var specialLayout: View? = null


    /**
     * Fills the header from info. It reads gameTabs and gameId from fields, and it ends any
     * running refresh animation when it finishes.
     */
    private fun bindGameInfo2(info: GameInfo) {
        gameClass = info.game_class
        this@GameCommunityActivity.contentView.findViewById<GradTextView>(MomentViewIds.game_name).text = info.game_name
        gameName2 = info.game_name
        // Fallback colour. If background_color is null or cannot be parsed, parseColor throws, the
        // catch swallows it, and the fallback stays.
        currentTab2 = Color.parseColor("#2d2d2d")
        try {
            currentTab2 = Color.parseColor(info.background_color)
        } catch (ex: Exception) {

        }

        // The toolbar is always painted, with either the parsed colour or the fallback.
        this@GameCommunityActivity.contentView.findViewById<Toolbar>(MomentViewIds.toolBar).setBackgroundColor(currentTab2)

        // A null or empty URL skips the load, so pic_top_bg keeps whatever it showed before.
        if (info.game_background != null && "" != info.game_background) {
            ImageLoader.with(this@GameCommunityActivity.context).load(info.game_background).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.pic_top_bg))
        }

        //UI层面显示是否为置顶游戏
        mMomentMenuHelper.setGameTop(this@GameCommunityActivity.gameId, info.top != 0)

        // A null list counts as size 0, which hides the member row and the discussion count.
        if (info.user_info?.size ?: 0 > 0) {
            val headUrls = info.user_info
            this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_member_layout).visibility = View.VISIBLE
            this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.discuss_info).visibility = View.VISIBLE
            // Avatars load only for exactly 1, 2 or 3 entries. Each case shows that many
            // ImageViews, and entry i goes to league_new(i+1).
            if (info.user_info != null && info.user_info?.size ?: 0 == 1) {
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new1).visibility = View.VISIBLE
                // The one-avatar and two-avatar cases narrow the row with their own dimension. The
                // three-avatar case leaves the width unchanged.
                val params2 = this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_member_layout).layoutParams
                params2.width = this@GameCommunityActivity.context.resources.getDimension(
                        DimenRes.circle1_width
                        ).toInt()
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![0].user_icon).placeholder(DrawableRes.default_head_icon).error(DrawableRes.default_head_icon).transform(CircleTransform(context)).into(
                        this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new1)
                        )
            }
            // Both league_new1 and league_new2 are shown here, and the row width uses
            // circle2_width.
            if (info.user_info != null && info.user_info?.size ?: 0 == 2) {
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new1).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new2).visibility = View.VISIBLE
                val params2 = this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_member_layout).layoutParams
                params2.width = this@GameCommunityActivity.context.resources.getDimension(
                        DimenRes.circle2_width
                        ).toInt()
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![1].user_icon).placeholder(DrawableRes.default_head_icon).error(DrawableRes.default_head_icon).transform(CircleTransform(context)).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new2))
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![0].user_icon).placeholder(DrawableRes.default_head_icon).error(DrawableRes.default_head_icon).transform(CircleTransform(context)).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new1))

            }

            if (info.user_info != null && info.user_info?.size ?: 0 == 3) {
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new1).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new2).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.league_new3).visibility = View.VISIBLE
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![2].user_icon).placeholder(DrawableRes.default_head_icon).error(DrawableRes.default_head_icon).transform(CircleTransform(context)).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new3))
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![1].user_icon).placeholder(DrawableRes.default_head_icon).error(DrawableRes.default_head_icon).transform(CircleTransform(context)).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new2))
                ImageLoader.with(this@GameCommunityActivity.context).load(info.user_info!![0].user_icon).placeholder(DrawableRes.default_head_icon).error(DrawableRes.default_head_icon).transform(CircleTransform(context)).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.league_new1))
            }
            // The count is formatted by CountUtils before "人在讨论" is appended. It is shown whenever
            // user_info is non-empty, even when no avatar branch matched.
            this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.discuss_info).text = StringBuilder().append("")
                    .append(CountUtils.format(info.discussion_num.toLong()))
                    .append("人在讨论").toString()
        } else {
            this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_member_layout).visibility = View.GONE
            this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.discuss_info).visibility = View.GONE

        }

        //更新互动按钮
        if (gameTabs != null && gameTabs.size > 0) {
            // Event 02006001 fires on every bind that has at least one tab, so binding again
            // reports it again.
            ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006001", Properties().apply {
                put("gameId", gameId)
            })
            this@GameCommunityActivity.contentView.findViewById<LinearLayout>(MomentViewIds.tools_layout).visibility = View.VISIBLE
            // Always true inside this block. For that reason slot one has no else branch to hide
            // it.
            if (gameTabs.size >= 1) {
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon1).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon1).text = gameTabs[0].name
                ImageLoader.with(context as Activity).load(gameTabs[0].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv_icon1))
                // The listener reads gameTabs when tapped. If the list has been replaced since
                // binding, the size is checked again before indexing.
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout1).setOnClickListener {
                    if (gameTabs != null && gameTabs.size >= 1) {
                        // Only the tab whose name equals the game_community_activity string, and
                        // only while expanded is true, clears the flag and resets the badge to
                        // zero.
                        if (gameTabs[0].name == ResourceUtils.getString(MomentIds.game_community_activity) && expanded) {
                            expanded = false
                            badgeView?.apply {
                                setBadge(0, 99, "99+")
                            }
                            // Stores the tap day as an eight-character yyyyMMdd string in the
                            // device's default time zone, under "pressRedPoint" in
                            // "HAS_PRESSED_REDPOINT".
                            val bb1 = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
                            PreferenceUtils.put(context, "HAS_PRESSED_REDPOINT", "pressRedPoint", bb1)
                        }
                        // Event 02006002 carries order, the zero-based slot index (0 to 9), and
                        // title, the tab name.
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 0)
                            put("title", gameTabs[0].name)
                        })
                        // A scheme that starts with the current or old app scheme plus "://" goes
                        // through AppRouter. Anything else, including an empty string, opens in
                        // WebViewActivity. The prefix match is case-sensitive.
                        if (gameTabs[0].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") ||
                                gameTabs[0].scheme.startsWith(
                                        ResourceUtils.getString(
                                                MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.instance().open(this@GameCommunityActivity.context as Activity, gameTabs[0].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[0].scheme, true)
                        }
                    }
                }
            }
            // Unused slots in the first row are set INVISIBLE rather than GONE. They keep their
            // width, so the shown icons do not shift, and isClickable is turned off with them.
            if (gameTabs.size >= 2) {
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon2).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon2).text = gameTabs[1].name
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv_icon2).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout2).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout2).isClickable = true
                ImageLoader.with(context as Activity).load(gameTabs[1].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv_icon2))
                // This listener indexes gameTabs[1] when tapped, so the field must still hold at
                // least two entries at that time.
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout2).setOnClickListener {
                    ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                        put("gameId", gameId)
                        put("order", 1)
                        put("title", gameTabs[1].name)
                    })
                    if (gameTabs[1].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[1].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                        AppRouter.instance().open(context as Activity, gameTabs[1].scheme)
                    } else {
                        WebViewActivity.open(context, gameTabs[1].scheme, true)
                    }
                }
            } else {
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout2).visibility = View.INVISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout2).isClickable = false
            }
            if (gameTabs.size >= 3) {
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon3).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon3).text = gameTabs[2].name
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv_icon3).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout3).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout3).isClickable = true
                ImageLoader.with(context as Activity).load(gameTabs[2].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv_icon3))
                // Indexes gameTabs[2] when tapped; the field must still hold at least three
                // entries.
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout3).setOnClickListener {
                    ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                        put("gameId", gameId)
                        put("order", 2)
                        put("title", gameTabs[2].name)
                    })
                    if (gameTabs[2].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[2].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                        AppRouter.instance().open(context as Activity, gameTabs[2].scheme)
                    } else {
                        WebViewActivity.open(context, gameTabs[2].scheme, true)
                    }
                }
            } else {
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout3).visibility = View.INVISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout3).isClickable = false
            }
            if (gameTabs.size >= 4) {
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon4).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon4).text = gameTabs[3].name
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv_icon4).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout4).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout4).isClickable = true
                ImageLoader.with(context as Activity).load(gameTabs[3].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv_icon4))
                // Indexes gameTabs[3] when tapped; the field must still hold at least four
                // entries.
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout4).setOnClickListener {
                    ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                        put("gameId", gameId)
                        put("order", 3)
                        put("title", gameTabs[3].name)
                    })
                    if (gameTabs[3].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[3].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                        AppRouter.instance().open(context as Activity, gameTabs[3].scheme)
                    } else {
                        WebViewActivity.open(context, gameTabs[3].scheme, true)
                    }
                }
            } else {
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout4).visibility = View.INVISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout4).isClickable = false
            }
            if (gameTabs.size >= 5) {
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon5).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv_icon5).text = gameTabs[4].name
                this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv_icon5).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout5).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout5).isClickable = true
                ImageLoader.with(context as Activity).load(gameTabs[4].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv_icon5))
                // Indexes gameTabs[4] when tapped; the field must still hold at least five
                // entries.
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout5).setOnClickListener {
                    ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                        put("gameId", gameId)
                        put("order", 4)
                        put("title", gameTabs[4].name)
                    })
                    if (gameTabs[4].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[4].scheme.startsWith(
                                    ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                        AppRouter.instance().open(context as Activity, gameTabs[4].scheme)
                    } else {
                        WebViewActivity.open(context, gameTabs[4].scheme, true)
                    }
                }
            } else {
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout5).visibility = View.INVISIBLE
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon_layout5).isClickable = false
            }
            // The second row appears only from six tabs on and holds tabs six to ten. Any entries
            // past index 9 are never shown.
            if (gameTabs.size >= 6) {
                this@GameCommunityActivity.contentView.findViewById<LinearLayout>(MomentViewIds.tools2_layout).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon1).visibility = View.VISIBLE
                this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon1).text = gameTabs[5].name
                ImageLoader.with(context as Activity).load(gameTabs[5].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv2_icon1))
                this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout1).setOnClickListener {
                    // Same click-time recheck as slot one, because this slot can also carry the
                    // activity tab with the badge logic.
                    if (gameTabs != null && gameTabs.size >= 6) {
                        if (gameTabs[5].name == ResourceUtils.getString(MomentIds.game_community_activity) && expanded) {
                            expanded = false
                            badgeView?.apply {
                                setBadge(0, 99, "99+")
                            }
                            val bb2 = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
                            PreferenceUtils.put(context, "HAS_PRESSED_REDPOINT", "pressRedPoint", bb2)
                        }
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 5)
                            put("title", gameTabs[5].name)
                        })
                        if (gameTabs[5].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[5].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.instance().open(context as Activity, gameTabs[5].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[5].scheme, true)
                        }
                    }
                }
                if (gameTabs.size >= 7) {
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon2).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon2).text = gameTabs[6].name
                    this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv2_icon2).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout2).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout2).isClickable = true
                    ImageLoader.with(context as Activity).load(gameTabs[6].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv2_icon2))
                    // Second-row listeners for slots seven to ten index gameTabs when tapped, so
                    // the field must still be that long at click time.
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout2).setOnClickListener {
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 6)
                            put("title", gameTabs[6].name)
                        })
                        if (gameTabs[6].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[6].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.instance().open(context as Activity, gameTabs[6].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[6].scheme, true)
                        }
                    }
                } else {
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout2).visibility = View.INVISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout2).isClickable = false
                }
                if (gameTabs.size >= 8) {
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon3).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon3).text = gameTabs[7].name
                    this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv2_icon3).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout3).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout3).isClickable = true
                    ImageLoader.with(context as Activity).load(gameTabs[7].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv2_icon3))
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout3).setOnClickListener {
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 7)
                            put("title", gameTabs[7].name)
                        })
                        if (gameTabs[7].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[7].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.instance().open(context as Activity, gameTabs[7].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[7].scheme, true)
                        }
                    }
                } else {
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout3).visibility = View.INVISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout3).isClickable = false
                }
                if (gameTabs.size >= 9) {
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon4).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon4).text = gameTabs[8].name
                    this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv2_icon4).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout4).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout4).isClickable = true
                    ImageLoader.with(context as Activity).load(gameTabs[8].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv2_icon4))
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout4).setOnClickListener {
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 8)
                            put("title", gameTabs[8].name)
                        })
                        if (gameTabs[8].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[8].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.instance().open(context as Activity, gameTabs[8].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[8].scheme, true)
                        }
                    }
                } else {
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout4).visibility = View.INVISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout4).isClickable = false
                }
                if (gameTabs.size >= 10) {
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon5).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<TextView>(MomentViewIds.tv2_icon5).text = gameTabs[9].name
                    this@GameCommunityActivity.contentView.findViewById<ImageView>(MomentViewIds.iv2_icon5).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout5).visibility = View.VISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout5).isClickable = true
                    ImageLoader.with(context as Activity).load(gameTabs[9].icon).into(this@GameCommunityActivity.contentView.findViewById(MomentViewIds.iv2_icon5))
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout5).setOnClickListener {
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(context as Activity, "02006002", Properties().apply {
                            put("gameId", gameId)
                            put("order", 9)
                            put("title", gameTabs[9].name)
                        })
                        if (gameTabs[9].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme) + "://") || gameTabs[9].scheme.startsWith(
                                        ResourceUtils.getString(MomentIds.app_page_scheme_old) + "://")) {
                            AppRouter.instance().open(context as Activity, gameTabs[9].scheme)
                        } else {
                            WebViewActivity.open(context, gameTabs[9].scheme, true)
                        }
                    }
                } else {
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout5).visibility = View.INVISIBLE
                    this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.icon2_layout5).isClickable = false
                }
                if (gameTabs.size > 5) {
                    // specialLayout!! throws NullPointerException here if specialLayout was never
                    // set.
                    mBadgeView3.attachTo(specialLayout!!.findViewById<View>(MomentViewIds.badgeview2))
                } else {
                    mBadgeView3.attachTo(specialLayout!!.findViewById<View>(MomentViewIds.badgeview))
                }
                // The cast throws ClassCastException unless, after attachTo, the badge's layout
                // params are FrameLayout.LayoutParams.
                val params5 = mBadgeView3.layoutParams as FrameLayout.LayoutParams
                // Zero dp converts to 0 px at any density, for example 0 × 3.0 = 0, so both
                // margins are cleared.
                params5.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView3.resources.displayMetrics).toInt()
                params5.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView3.resources.displayMetrics).toInt()
            } else {
                this@GameCommunityActivity.contentView.findViewById<LinearLayout>(MomentViewIds.tools2_layout).visibility = View.GONE
            }
            // Called only when tabs exist, after both rows have been laid out.
            refreshLayoutListener()
        } else {
            // No tabs: both rows are GONE, so they take no space in the header.
            this@GameCommunityActivity.contentView.findViewById<LinearLayout>(MomentViewIds.tools_layout).visibility = View.GONE
            this@GameCommunityActivity.contentView.findViewById<LinearLayout>(MomentViewIds.tools2_layout).visibility = View.GONE
        }

        // Both casts require these views to sit in a Toolbar and a CollapsingToolbarLayout
        // respectively; otherwise they throw ClassCastException.
        val headP = this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.head_layout).layoutParams as Toolbar.LayoutParams
        val discussParams = this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_layout).layoutParams as CollapsingToolbarLayout.LayoutParams
        // The comparison is strict: a value of exactly 3000 takes the centred layout with
        // lower_discuss_margin.
        if (m_2.a() > 3000) {
            headP.gravity = Gravity.BOTTOM
            discussParams.topMargin = this@GameCommunityActivity.context.resources.getDimension(DimenRes.height_discuss_margin).toInt()
        } else {
            headP.gravity = Gravity.CENTER_VERTICAL
            discussParams.topMargin = this@GameCommunityActivity.context.resources.getDimension(
                    DimenRes.lower_discuss_margin
                    ).toInt()
        }
        // Setting layoutParams back requests a new layout, which applies the gravity and margin
        // changed above.
        this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.head_layout).layoutParams = headP
        this@GameCommunityActivity.contentView.findViewById<RelativeLayout>(MomentViewIds.discuss_layout).layoutParams = discussParams
        // Runs on every bind, whatever the data held, so a pull-to-refresh that triggered the load
        // stops here.
        this@GameCommunityActivity.contentView.findViewById<WGRefreshLayout>(MomentViewIds.refresh_view).isRefreshing = false

    }


}
