/*
 * Builds the pages of a ViewPager that shows one role card per entry in the fragment's
 * characterInfo.list, choosing the layout style and data source by game_id (26, 1 or 2). The
 * adapter keeps no data of its own: every call reads the fragment's current list, userInfo, notice
 * info and context, and it also resizes character_layout in the parent view to a per-game card
 * height. instantiateItem inflates item_game_character, fills it, attaches click handlers that
 * send trace events through ReportServiceProtocol and start further activities, then adds the view
 * to the container; destroyItem removes that same view object. Taps on the detail areas of a
 * game_id 26 card go through openRoleDetail, which first checks that notifications are enabled
 * before reporting and navigating.
 */
package com.tencent.wegame.individual.character

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.viewpager.widget.PagerAdapter

import com.airbnb.lottie.LottieAnimationView
import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.core.WebViewActivity
import com.tencent.wegame.core.view.RoundedImageView
import com.tencent.wegame.font.FontUtils
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.individual.R
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager

import java.util.Properties

/**
 * The fragment supplies all data and the context; mengReportParentView must contain a LinearLayout
 * with id character_layout, because every game branch in instantiateItem looks it up and changes
 * its height.
 */
class CharacterPagerAdapter(fragment: CharacterCardFragment, mengReportParentView: View) : PagerAdapter() {

    /**
     * Read on every call rather than copied, so the pages always reflect whatever characterInfo,
     * userInfo and notice info the fragment holds at that moment.
     */
    private val fragment = fragment
    /**
     * Outer view owned by the caller; the adapter only changes the height of its character_layout
     * child.
     */
    private val parentView = mengReportParentView

    /**
     * instantiateItem returns the page view itself as the key object, so removing that object
     * removes the page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    /**
     * Counts the fragment's live list, so the fragment has to call notifyDataSetChanged after
     * replacing or resizing characterInfo.list, or the pager keeps the old count.
     */
    override fun getCount(): Int {
        return fragment.characterInfo.list.size
    }

    /**
     * Identity check that works because the key returned by instantiateItem is the inflated view.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    /**
     * The lint suppression covers the two-argument getDrawable(id, theme) calls, which need API
     * 21. The method fills one page per position, chosen by game_id; an id other than 26, 1 or 2
     * gets only the layout defaults, the lottie check and the root click report.
     */
    @SuppressLint("NewApi")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with no parent, so layout_ attributes on the item's root are not applied; the
        // view is attached to the container only at the end, once it is filled.
        var newView = LayoutInflater.from(fragment.context).inflate(R.layout.item_game_character, null)
        // game_id 26 cards show the battlepaper area and wire it and bottom_layout to
        // openRoleDetail; they are the only cards here that reach that method.
        if (fragment.characterInfo.list[position].game_id == 26) {
            // character_layout is shared by all pages, so its height ends up set by whichever page
            // was instantiated last, and the pager also builds neighbouring pages ahead of time.
            val layoutParams = parentView.findViewById<LinearLayout>(R.id.character_layout).layoutParams
            layoutParams.height = fragment.context.resources.getDimensionPixelSize(R.dimen.lol_card_height)
            parentView.findViewById<LinearLayout>(R.id.character_layout).layoutParams = layoutParams
            // Both backgrounds are loaded up front: drawable is used in the non-isYd branch and
            // ydDrawable in the isYd branch.
            val drawable: Drawable = fragment.context.resources.getDrawable(R.drawable.lol_card_bg)
            val ydDrawable: Drawable = fragment.context.resources.getDrawable(R.drawable.yd_card_bg)
            // Visibility is set explicitly in both directions because the same item layout serves
            // every game; the round head view is used here and the square head_view_cf stays
            // hidden.
            newView.findViewById<RelativeLayout>(R.id.battlepaper_layout).visibility = View.VISIBLE
            newView.findViewById<RoundedImageView>(R.id.head_view_round).visibility = View.VISIBLE
            newView.findViewById<ImageView>(R.id.head_view_cf).visibility = View.GONE
            // A placeholder shows until the logo loads; if lol_role_card is null the load gets a
            // null URL.
            ImageLoader.get(fragment.context).load(fragment.characterInfo.list[position].lol_role_card?.game_logo_url)
                    .placeholder(R.drawable.default_head_icon).into(newView.findViewById<RoundedImageView>(R.id.head_view_round))
            newView.findViewById<TextView>(R.id.tv_nickname).text = fragment.characterInfo.list[position].lol_role_card?.role_name
            newView.findViewById<TextView>(R.id.tv_gamename).text = fragment.characterInfo.list[position].game_name
            newView.findViewById<TextView>(R.id.tv_gameserver).text = fragment.characterInfo.list[position].lol_role_card?.area_name
            newView.findViewById<TextView>(R.id.tv_gamelevel).text = "Lv" + fragment.characterInfo.list[position].lol_role_card?.game_level
            // The same TTTGB.otf face is applied to every numeric field on all cards, so the
            // numbers look the same whichever game the card shows.
            newView.findViewById<TextView>(R.id.tv_gamelevel).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
            // The paper-out badge needs report_new_flag == 1 and not isYd; for example flag 1 with
            // isYd true hides it. The badge-shown event below fires on every instantiation, so a
            // page rebuilt after destroyItem reports again.
            if (fragment.characterInfo.list[position].report_new_flag == 1 && !fragment.characterInfo.list[position].isYd) {
                //showPaperOut
                newView.findViewById<RelativeLayout>(R.id.paper_out_layout).visibility = View.VISIBLE
                // The cast requires the fragment's context to be an Activity; as the language
                // defines it, the cast throws otherwise. isself is sent as 0 when isSelf() is true
                // and 1 otherwise, and this convention repeats in later events that compute
                // isself.
                ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(
                        fragment.context as Activity, "16008003", Properties().also {
                    it.put("gameid", 26)
                    it.put("isself", if (fragment.isSelf()) 0 else 1)
                })
                // On tap: report with the user id and the item's game_id, hide the lottie badge
                // animation, then open MengPaperActivity. position is captured, so the item is
                // read from the list at tap time, not at bind time.
                newView.findViewById<RelativeLayout>(R.id.paper_out_layout).setOnClickListener {
                    ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(
                            fragment.context as Activity, "16008004", Properties().also {
                        it.put("userid", fragment.userInfo.uid)
                        it.put("gameid", fragment.characterInfo.list[position].game_id)
                        it.put("isself", if (fragment.isSelf()) 0 else 1)
                    })
                    newView.findViewById<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
                    val i = Intent(fragment.context, MengPaperActivity::class.java)
                    i.putExtra(KEY_USER_ID, fragment.userInfo.uid)
                    // game_id is sent as a String extra, not an Int.
                    i.putExtra(KEY_GAME_ID, fragment.characterInfo.list[position].game_id.toString())
                    fragment.context.startActivity(i)
                }
            } else {
                // Hidden explicitly so a badge never shows when the flag is off or the card is
                // isYd.
                newView.findViewById<RelativeLayout>(R.id.paper_out_layout).visibility = View.GONE
            }
            // isYd selects the rank-mode layout: rank_layout visible, the yd backgrounds, the yd
            // tier image and four stats. The page-build report sends mode 2 here and mode 1 in the
            // else branch.
            if (fragment.characterInfo.list[position].isYd) {
                newView.findViewById<RelativeLayout>(R.id.rank_layout).visibility = View.VISIBLE
                // Sets the ydDrawable loaded above; the else branch sets drawable instead.
                newView.findViewById<RelativeLayout>(R.id.fragmentContainer).background = ydDrawable
                val colorDrawable: Drawable = fragment.context.resources.getDrawable(R.drawable.yd_switch_bg, null)
                newView.findViewById<RelativeLayout>(R.id.battlepaper_layout).background = colorDrawable
                ImageLoader.get(fragment.context).load(fragment.characterInfo.list[position].lol_role_card?.yd_tier_url)
                        .placeholder(R.drawable.no_yd_level).into(newView.findViewById<ImageView>(R.id.icon_honor))
                // A null or empty yd_tier_name falls back to a fixed string resource instead of
                // leaving an empty label.
                if (fragment.characterInfo.list[position].lol_role_card?.yd_tier_name == null || fragment.characterInfo.list[position].lol_role_card?.yd_tier_name == "") {
                    newView.findViewById<TextView>(R.id.tv_honor).text = ResourceUtils.getString(R.string.c_f_list_view_controller)
                } else {
                    newView.findViewById<TextView>(R.id.tv_honor).text = fragment.characterInfo.list[position].lol_role_card?.yd_tier_name
                }
                // 总场次
                newView.findViewById<TextView>(R.id.tv_battles).text = fragment.characterInfo.list[position].lol_role_card?.yd_total_games.toString() + ""
                // Each stat is a value view (tv_*) paired with a caption view (num_*), and each
                // branch fills all of the pairs it uses.
                newView.findViewById<TextView>(R.id.tv_battles).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_battles).text = ResourceUtils.getString(R.string.session_txt)

                // The elvis applies before the % is appended: peak_rate "53" gives "53%", and a
                // null peak_rate or null card gives "0%".
                newView.findViewById<TextView>(R.id.tv_wins).text = (fragment.characterInfo.list[position].lol_role_card?.peak_rate ?: "0") + "%"
                newView.findViewById<TextView>(R.id.tv_wins).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_wins).text = ResourceUtils.getString(R.string.game_role_list_controller)

                // 上榜率
                newView.findViewById<TextView>(R.id.tv_achives).text = (fragment.characterInfo.list[position].lol_role_card?.top3_rate ?: "0") + "%"
                newView.findViewById<TextView>(R.id.tv_achives).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_achives).text = ResourceUtils.getString(R.string.game_role_list_controller_1)

                // 平均排名
                newView.findViewById<TextView>(R.id.tv_rank).text = (fragment.characterInfo.list[position].lol_role_card?.avg_rank ?: "0") + ""
                newView.findViewById<TextView>(R.id.tv_rank).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_rank).text = ResourceUtils.getString(R.string.game_role_list_controller_2)
                //trace mode report
                ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(
                        AppContextHolder.getContext(), "16008001", Properties().also {
                    it.put("gameid", fragment.characterInfo.list[position].game_id)
                    it.put("mode", 2)
                })
            } else {
                //trace mode report
                ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(
                        AppContextHolder.getContext(), "16008001", Properties().also {
                    // Same event id as the isYd branch; only the mode value differs (1 here, 2
                    // there).
                    it.put("gameid", fragment.characterInfo.list[position].game_id)
                    it.put("mode", 1)
                })
                // rank_layout is hidden for the non-isYd card, which shows three stats (games, win
                // rate, mvp) instead of four.
                newView.findViewById<RelativeLayout>(R.id.rank_layout).visibility = View.GONE
                newView.findViewById<RelativeLayout>(R.id.fragmentContainer).background = drawable
                val colorDrawable: Drawable = fragment.context.resources.getDrawable(R.drawable.lol_switch_bg, null)
                newView.findViewById<RelativeLayout>(R.id.battlepaper_layout).background = colorDrawable
                // Only loads when tier_url is non-null and non-empty; otherwise icon_honor keeps
                // the image from the layout file, with no placeholder set.
                if (fragment.characterInfo.list[position].lol_role_card?.tier_url != null && fragment.characterInfo.list[position].lol_role_card?.tier_url != "") {
                    ImageLoader.get(fragment.context).load(fragment.characterInfo.list[position].lol_role_card?.tier_url)
                            .placeholder(R.drawable.nonhonor).into(newView.findViewById<ImageView>(R.id.icon_honor))
                }
                // As with tier_url, a missing tier_name leaves the layout's text in place; the
                // isYd branch falls back to a string resource instead.
                if (fragment.characterInfo.list[position].lol_role_card?.tier_name != null && fragment.characterInfo.list[position].lol_role_card?.tier_name != "") {
                    newView.findViewById<TextView>(R.id.tv_honor).text = fragment.characterInfo.list[position].lol_role_card?.tier_name
                }
                // 总场次
                newView.findViewById<TextView>(R.id.tv_battles).text = fragment.characterInfo.list[position].lol_role_card?.total_games.toString()
                newView.findViewById<TextView>(R.id.tv_battles).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_battles).text = ResourceUtils.getString(R.string.session_txt)

                // win_rate is turned to text and then gets % appended, so 48 becomes "48%".
                newView.findViewById<TextView>(R.id.tv_wins).text = fragment.characterInfo.list[position].lol_role_card?.win_rate.toString() + "%"
                newView.findViewById<TextView>(R.id.tv_wins).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_wins).text = ResourceUtils.getString(R.string.item_game_card_4)

                newView.findViewById<TextView>(R.id.tv_achives).text = fragment.characterInfo.list[position].lol_role_card?.mvp.toString()
                newView.findViewById<TextView>(R.id.tv_achives).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                // The caption is a fixed literal, not a string resource.
                newView.findViewById<TextView>(R.id.num_achives).text = "mvp"
            }
            // Both detail areas lead to openRoleDetail, which checks notifications first. Because
            // these children take their own clicks, a tap on them does not reach the root listener
            // set further down.
            newView.findViewById<RelativeLayout>(R.id.battlepaper_layout).setOnClickListener {
                openRoleDetail(position)
            }
            newView.findViewById<View>(R.id.bottom_layout).setOnClickListener {
                openRoleDetail(position)
            }
        } else {
            // game_id 1 uses the shorter other_card_height and hides battlepaper_layout, so its
            // card has no route into openRoleDetail; its only extra action is the paper-out badge.
            if (fragment.characterInfo.list[position].game_id == 1) {
                val layoutParams = parentView.findViewById<LinearLayout>(R.id.character_layout).layoutParams
                layoutParams.height = fragment.context.resources.getDimensionPixelSize(R.dimen.other_card_height)
                parentView.findViewById<LinearLayout>(R.id.character_layout).layoutParams = layoutParams
                newView.findViewById<RelativeLayout>(R.id.battlepaper_layout).visibility = View.GONE
                val drawable: Drawable = fragment.context.resources.getDrawable(R.drawable.dnf_card_bg, null)
                newView.findViewById<RelativeLayout>(R.id.fragmentContainer).background = drawable
                newView.findViewById<RoundedImageView>(R.id.head_view_round).visibility = View.VISIBLE
                newView.findViewById<ImageView>(R.id.head_view_cf).visibility = View.GONE
                // The round head view shows face_url with the default head icon as its
                // placeholder.
                ImageLoader.get(fragment.context).load(fragment.characterInfo.list[position].dnf_role_card?.face_url)
                        .placeholder(R.drawable.default_head_icon).into(newView.findViewById<RoundedImageView>(R.id.head_view_round))
                newView.findViewById<TextView>(R.id.tv_nickname).text = fragment.characterInfo.list[position].dnf_role_card?.role_name
                newView.findViewById<TextView>(R.id.tv_gamename).text = fragment.characterInfo.list[position].game_name
                newView.findViewById<TextView>(R.id.tv_gameserver).text = fragment.characterInfo.list[position].dnf_role_card?.area_name
                newView.findViewById<TextView>(R.id.tv_gamelevel).text = "Lv" + fragment.characterInfo.list[position].dnf_role_card?.level
                newView.findViewById<TextView>(R.id.tv_gamelevel).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                // No placeholder on this load, so icon_honor shows the layout's image until
                // capacity_logo arrives.
                ImageLoader.get(fragment.context).load(fragment.characterInfo.list[position].dnf_role_card?.capacity_logo)
                        .into(newView.findViewById<ImageView>(R.id.icon_honor))
                // The honor label is a fixed resource for this game rather than data from the
                // card.
                newView.findViewById<TextView>(R.id.tv_honor).text = ResourceUtils.getString(R.string.controller_dnf_career)
                newView.findViewById<TextView>(R.id.tv_battles).text = fragment.characterInfo.list[position].dnf_role_card?.capacity_value.toString()
                newView.findViewById<TextView>(R.id.tv_battles).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_battles).text = ResourceUtils.getString(R.string.controller_dnf_career_1)
                newView.findViewById<TextView>(R.id.tv_wins).text = fragment.characterInfo.list[position].dnf_role_card?.basic_score.toString()
                newView.findViewById<TextView>(R.id.tv_wins).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_wins).text = ResourceUtils.getString(R.string.game_role_list_controller_3)
                newView.findViewById<TextView>(R.id.tv_achives).text = fragment.characterInfo.list[position].dnf_role_card?.got_achi_num.toString()
                newView.findViewById<TextView>(R.id.tv_achives).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_achives).text = ResourceUtils.getString(R.string.item_console_game_2)
                // Here only report_new_flag decides the badge; isYd is not checked.
                if (fragment.characterInfo.list[position].report_new_flag == 1) {
                    //上报事件
                    ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(
                            fragment.context as Activity, "16008003", Properties().also {
                        it.put("gameid", 1)
                        it.put("isself", if (fragment.isSelf()) 0 else 1)
                    })
                    //show new_flag
                    newView.findViewById<RelativeLayout>(R.id.paper_out_layout).visibility = View.VISIBLE
                    // The badge opens a WebViewActivity instead of MengPaperActivity.
                    newView.findViewById<RelativeLayout>(R.id.paper_out_layout).setOnClickListener {
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(
                                fragment.context as Activity, "16008004", Properties().also {
                            it.put("userid", fragment.userInfo.uid)
                            it.put("gameid", fragment.characterInfo.list[position].game_id)
                            // isself is fixed at 0 in this click report, unlike the badge-shown
                            // event above, which computes it from isSelf().
                            it.put("isself", 0)
                        })
                        newView.findViewById<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
                        val i = Intent(fragment.context, WebViewActivity::class.java)
                        // dnfNoticeInfo is read when the badge is tapped, so the URL is the one
                        // the fragment holds at that moment.
                        i.putExtra("url", fragment.dnfNoticeInfo.reportAddr)
                        fragment.context.startActivity(i)
                    }

                } else {
                    //hide new_flag
                    newView.findViewById<RelativeLayout>(R.id.paper_out_layout).visibility = View.GONE
                }
            } else if (fragment.characterInfo.list[position].game_id == 2) {
                // game_id 2 also uses other_card_height and hides battlepaper_layout, giving the
                // same card shape as game_id 1.
                val layoutParams = parentView.findViewById<LinearLayout>(R.id.character_layout).layoutParams
                layoutParams.height = fragment.context.resources.getDimensionPixelSize(R.dimen.other_card_height)
                parentView.findViewById<LinearLayout>(R.id.character_layout).layoutParams = layoutParams
                newView.findViewById<RelativeLayout>(R.id.battlepaper_layout).visibility = View.GONE
                val cfDrawable: Drawable = fragment.context.resources.getDrawable(R.drawable.cf_card_bg, null)
                newView.findViewById<RelativeLayout>(R.id.fragmentContainer).background = cfDrawable
                // This game swaps to the square head_view_cf image and hides the round one, the
                // reverse of the other two branches.
                newView.findViewById<RoundedImageView>(R.id.head_view_round).visibility = View.GONE
                newView.findViewById<ImageView>(R.id.head_view_cf).visibility = View.VISIBLE
                // The head image comes from military_rank_icon, and the same URL is later passed
                // as KEY_HEAD_IMAGE_URL in openRoleDetail's else branch.
                ImageLoader.get(fragment.context).load(fragment.characterInfo.list[position].cf_role_card?.military_rank_icon)
                        .placeholder(R.drawable.default_head_icon).into(newView.findViewById<ImageView>(R.id.head_view_cf))
                newView.findViewById<TextView>(R.id.tv_nickname).text = fragment.characterInfo.list[position].cf_role_card?.role_name
                newView.findViewById<TextView>(R.id.tv_gamename).text = fragment.characterInfo.list[position].game_name
                newView.findViewById<TextView>(R.id.tv_gameserver).text = fragment.characterInfo.list[position].cf_role_card?.area_name
                newView.findViewById<TextView>(R.id.tv_gamelevel).text = "Lv" + fragment.characterInfo.list[position].cf_role_card?.level
                newView.findViewById<TextView>(R.id.tv_gamelevel).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                ImageLoader.get(fragment.context).load(fragment.characterInfo.list[position].cf_role_card?.tier_url)
                        .placeholder(R.drawable.no_level).into(newView.findViewById<ImageView>(R.id.icon_honor))
                // Same fallback as the isYd tier name: null or empty shows
                // c_f_list_view_controller.
                if (fragment.characterInfo.list[position].cf_role_card?.tier_name == null || fragment.characterInfo.list[position].cf_role_card?.tier_name == "") {
                    newView.findViewById<TextView>(R.id.tv_honor).text = ResourceUtils.getString(R.string.c_f_list_view_controller)
                } else {
                    newView.findViewById<TextView>(R.id.tv_honor).text = fragment.characterInfo.list[position].cf_role_card?.tier_name
                }
                // 总场次
                newView.findViewById<TextView>(R.id.tv_battles).text = fragment.characterInfo.list[position].cf_role_card?.play_cnt.toString()
                newView.findViewById<TextView>(R.id.tv_battles).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_battles).text = ResourceUtils.getString(R.string.game_role_list_controller_4)
                newView.findViewById<TextView>(R.id.tv_wins).text = fragment.characterInfo.list[position].cf_role_card?.kill_num.toString()
                newView.findViewById<TextView>(R.id.tv_wins).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_wins).text = ResourceUtils.getString(R.string.game_role_list_controller_5)
                newView.findViewById<TextView>(R.id.tv_achives).text = fragment.characterInfo.list[position].cf_role_card?.rank_score.toString()
                newView.findViewById<TextView>(R.id.tv_achives).typeface = FontUtils.getTypeface(fragment.context, "TTTGB.otf")
                newView.findViewById<TextView>(R.id.num_achives).text = ResourceUtils.getString(R.string.game_role_list_controller_6)
                // Badge logic mirrors the game_id 1 branch, but the web page URL comes from
                // cfNoticeInfo.
                if (fragment.characterInfo.list[position].report_new_flag == 1) {
                    //上报事件
                    ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(
                            fragment.context as Activity, "16008003", Properties().also {
                        it.put("gameid", 2)
                        it.put("isself", if (fragment.isSelf()) 0 else 1)
                    })
                    //show new_flag
                    newView.findViewById<RelativeLayout>(R.id.paper_out_layout).visibility = View.VISIBLE
                    newView.findViewById<RelativeLayout>(R.id.paper_out_layout).setOnClickListener {
                        //上报事件
                        ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(
                                fragment.context as Activity, "16008004", Properties().also {
                            it.put("userid", fragment.userInfo.uid)
                            it.put("gameid", fragment.characterInfo.list[position].game_id)
                            it.put("isself", 0)
                        })
                        newView.findViewById<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
                        val i = Intent(fragment.context, WebViewActivity::class.java)
                        // cfNoticeInfo is read at tap time, just as dnfNoticeInfo is for game_id
                        // 1.
                        i.putExtra("url", fragment.cfNoticeInfo.reportAddr)
                        fragment.context.startActivity(i)

                    }
                } else {
                    //hide new_flag
                    newView.findViewById<RelativeLayout>(R.id.paper_out_layout).visibility = View.GONE
                }
            }
        }
        // play the "new" animation only while the view is shown
        if (newView.findViewById<LottieAnimationView>(R.id.lottie_view).visibility == View.VISIBLE) {
            // The animation is loaded from the assets path only when lottie_view is visible at
            // bind time; the badge click handlers later set it to GONE.
            newView.findViewById<LottieAnimationView>(R.id.lottie_view).setAnimation("lottie/new/data.json")
        }
        // A tap on the card root only reports the event; it does not navigate. Nothing is sent
        // when the fragment is detached and activity is null.
        newView.setOnClickListener {
            //上报点击图标事件
            fragment.activity?.let { activity ->
                ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(
                        activity, "16008002", Properties().also {
                    // Unlike the badge events, this event sends gameid as a String.
                    it.put("gameid", fragment.characterInfo.list[position].game_id.toString())
                    it.put("authid", fragment.userInfo.uid)
                    it.put("isself", if (fragment.isSelf()) 0 else 1)
                })
            }
        }
        // The view must be added to the container before it is returned; destroyItem later removes
        // the same object.
        container.addView(newView)
        return newView
    }

    /**
     * Called only from the game_id 26 detail areas in instantiateItem. It does nothing when the
     * fragment has no activity.
     */
    private fun openRoleDetail(position: Int) {
        // When notifications are off, only the dialog appears: no report is sent and no activity
        // is started, so the user must tap again after enabling them.
        fragment.activity?.let { activity ->
            if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                // The dialog is kept on fragment.customDialog so the fragment can reach it later.
                // Only the negative button does anything: it opens the notification settings. The
                // positive callback is empty.
                fragment.customDialog = ComposeDialogUtils.buildCustomDialog(titleRes = R.string.dnf_notification, messageRes = R.string.dnf_notification_open,
                        negativeTextRes = R.string.DNF_error_msg_cancel, positiveTextRes = R.string.DNF_force_close,
                        negativeCallback = object : TDFCompatDialog.Callback {
                            override fun callback() {
                                fragment.openNotificationSettings(activity, fragment.context)
                            }
                        }
                        , positiveCallback = object : TDFCompatDialog.Callback {
                    override fun callback() {

                    }
                }
                )
                // The safe calls skip show() if customDialog or its dialog is null.
                fragment.customDialog?.dialog?.show()
            } else {
                // Sent before navigation with the same event id as the page-build report in
                // instantiateItem, but with authid and isself added.
                ServiceManager.getService(ReportServiceProtocol::class.java).traceEvent(
                        activity, "16008001", Properties().also {
                    it.put("gameid", fragment.characterInfo.list[position].game_id.toString())
                    // Mode is a string here, while the page-build event in instantiateItem sends the integer.
                    it.put("mode", if (fragment.characterInfo.list[position].isYd) "2" else "1")
                    it.put("authid", fragment.userInfo.uid)
                    it.put("isself", if (fragment.isSelf()) 0 else 1)
                })
                // game_id 26 opens LOLMainActivity with fields from lol_role_card; any other
                // game_id opens CFMainActivity with fields from cf_role_card.
                if (fragment.characterInfo.list[position].game_id == 26) {
                    val i = Intent(fragment.context, LOLMainActivity::class.java)
                    i.putExtra(KEY_GAME_OPEN_ID, fragment.characterInfo.list[position].lol_role_card?.game_open_id)
                    // area_id is converted to a String before it is put in the Intent.
                    i.putExtra(KEY_GAME_AREA_ID, fragment.characterInfo.list[position].lol_role_card?.area_id.toString())
                    i.putExtra(KEY_GAME_ROLE_ID, fragment.characterInfo.list[position].lol_role_card?.game_role_id)
                    i.putExtra(KEY_HEAD_IMAGE_URL, fragment.characterInfo.list[position].lol_role_card?.game_logo_url)
                    i.putExtra(KEY_USER_AUTHID, fragment.userInfo.uid)
                    // The model extra uses the same "2"/"1" mapping from isYd as the trace event
                    // just above.
                    i.putExtra(KEY_GAME_MODEL, if (fragment.characterInfo.list[position].isYd) "2" else "1")
                    // selftdPoint is passed to both destination activities unchanged.
                    i.putExtra(KEY_GDPOINTS, fragment.selftdPoint)
                    fragment.context.startActivity(i)
                } else {
                    val i = Intent(fragment.context, CFMainActivity::class.java)
                    i.putExtra(KEY_GAME_OPEN_ID, fragment.characterInfo.list[position].cf_role_card?.open_id)
                    i.putExtra(KEY_GAME_AREA_ID, fragment.characterInfo.list[position].cf_role_card?.area_id.toString())
                    i.putExtra(KEY_GAME_ROLE_ID, fragment.characterInfo.list[position].cf_role_card?.role_id)
                    i.putExtra(KEY_HEAD_IMAGE_URL, fragment.characterInfo.list[position].cf_role_card?.military_rank_icon)
                    i.putExtra(KEY_GDPOINTS, fragment.selftdPoint)
                    // Only this branch passes KEY_GAME_ID, as a String; the game_id 26 branch
                    // passes KEY_USER_AUTHID and KEY_GAME_MODEL instead.
                    i.putExtra(KEY_GAME_ID, fragment.characterInfo.list[position].game_id.toString())
                    fragment.context.startActivity(i)
                }
            }
        }
    }
}
