package com.tencent.wegame.moment.community

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.m_2
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.utils.NumberFormatter
import com.tencent.wegame.core.view.BadgeView
import com.tencent.wegame.core.view.RoundedImageView
import com.tencent.wegame.core.view.WGRefreshLayout
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.imageloader.transform.AvatarTransformation
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.helper.MomentMenuHelper
import com.tencent.wegame.moment.models.GameInfo
import com.tencent.wegame.moment.views.GradTextView

/**
 * Game community screen. Handles clicks itself and fills its header from a GameInfo.
 */
class GameCommunityActivity : BaseActivity(), View.OnClickListener {

    private var gameId: Int = 0
    private var gameName2: String? = null
    private var badgeView2: BadgeView? = null
    private var currentTab2: Int = 0
    private var expanded: Boolean = false
    private lateinit var momentMenuHelper: MomentMenuHelper
    private var gameClass: Int = 0

    /**
     * Binds the game information to the header views: name, background, member avatars
     * and discussion count.
     */
    private fun bindGameInfo(info: GameInfo) {
        gameClass = info.game_class
        contentView.findViewById<GradTextView>(R.id.game_name2).text = info.game_name
        // Keeps the name for later use outside this method.
        gameName2 = info.game_name

        info.game_background?.let {
            // An empty URL skips loading, leaving whatever image the view already holds.
            if ("" != it) {
                ImageLoader.from(context)
                        .load(info.game_background)
                        .into(contentView.findViewById<ImageView>(R.id.normal_pic))
            }
        }
        // Any nonzero top value counts as pinned.
        momentMenuHelper.setGameTop(gameId.toLong(), info.top != 0)

        // A null or empty list hides both the member row and the discussion count. No other branch
        // hides them.
        if (info.user_info != null && info.user_info!!.size > 0) {
            val userInfo = info.user_info
            contentView.findViewById<RelativeLayout>(R.id.discuss_member_layout2).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.discuss_info2).visibility = View.VISIBLE
            // With one member, only the first avatar slot is shown, and the row narrows to one
            // circle's width.
            if (info.user_info?.size ==1) {
                contentView.findViewById<RoundedImageView>(R.id.league_new12).visibility = View.VISIBLE

                contentView.findViewById<RelativeLayout>(R.id.discuss_member_layout2).let {
                    it.layoutParams.width = context.resources.getDimension(R.dimen.circle1_width).toInt()
                }

                ImageLoader.from(context)
                        .load(info.user_info!![0].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(AvatarTransformation(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new12))
            }

            // With two members, the row is sized for two circles, and the avatars fill the slots
            // in list order.
            if (info.user_info?.size ==2) {
                contentView.findViewById<RoundedImageView>(R.id.league_new12).visibility = View.VISIBLE
                contentView.findViewById<RoundedImageView>(R.id.league_new22).visibility = View.VISIBLE

                contentView.findViewById<RelativeLayout>(R.id.discuss_member_layout2).let {
                    it.layoutParams.width = context.resources.getDimension(R.dimen.circle2_width).toInt()
                }
                ImageLoader.from(context)
                        .load(info.user_info!![1].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(AvatarTransformation(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new22))

                ImageLoader.from(context)
                        .load(info.user_info!![0].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(AvatarTransformation(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new12))
            }

            // Three avatars keep the row's existing width. Lists longer than three match none of
            // these branches, so no avatar is loaded, though the row and count stay visible.
            if (info.user_info?.size ==3) {
                contentView.findViewById<RoundedImageView>(R.id.league_new12).visibility = View.VISIBLE
                contentView.findViewById<RoundedImageView>(R.id.league_new22).visibility = View.VISIBLE
                contentView.findViewById<RoundedImageView>(R.id.league_new32).visibility = View.VISIBLE

                ImageLoader.from(context)
                        .load(info.user_info!![2].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(AvatarTransformation(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new32))

                ImageLoader.from(context)
                        .load(info.user_info!![1].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(AvatarTransformation(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new22))

                ImageLoader.from(context)
                        .load(info.user_info!![0].user_icon)
                        .placeholder(R.drawable.default_head_icon)
                        .error(R.drawable.default_head_icon)
                        .transform(AvatarTransformation(context))
                        .into(contentView.findViewById<RoundedImageView>(R.id.league_new12))
            }
            // The suffix reads "people are discussing". The count is formatted by NumberFormatter
            // before it is joined.
            contentView.findViewById<TextView>(R.id.discuss_info2).text = "${NumberFormatter.formatCount(info.discussion_num)}人在讨论"
            // The listener is attached only when members exist.
            refreshLayoutListener()
        } else {
            contentView.findViewById<RelativeLayout>(R.id.discuss_member_layout2).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.discuss_info2).visibility = View.GONE
        }

        /*
        动态设置游戏阵营头像列表和讨论情况的view的外边距
         */
        val contentLayoutParams: RelativeLayout.LayoutParams = (contentView.findViewById<RelativeLayout>(R.id.head_layout2)).layoutParams as RelativeLayout.LayoutParams
        val discussLayoutParams: RelativeLayout.LayoutParams = (contentView.findViewById<RelativeLayout>(R.id.discuss_layout2)).layoutParams as RelativeLayout.LayoutParams

        // Only a value strictly above 3000 selects the higher margins; exactly 3000 takes the
        // lower pair.
        if(m_2.a() > 3000){
            contentLayoutParams.topMargin = context.resources.getDimension(R.dimen.higher_top_margin).toInt()
            discussLayoutParams.topMargin = context.resources.getDimension(R.dimen.height_discuss_margin).toInt()
        }else {
            contentLayoutParams.topMargin = context.resources.getDimension(R.dimen.lower_top_margin).toInt()
            discussLayoutParams.topMargin = context.resources.getDimension(R.dimen.lower_discuss_margin).toInt()
        }

        // Setting the params back through the setter requests a new layout; changing the margin
        // fields alone does not.
        contentView.findViewById<RelativeLayout>(R.id.head_layout2).layoutParams = contentLayoutParams
        contentView.findViewById<RelativeLayout>(R.id.discuss_layout2).layoutParams = discussLayoutParams
        // Runs on every path, so the refresh indicator stops after each bind.
        contentView.findViewById<WGRefreshLayout>(R.id.refresh_view2).isRefreshing = false
    }
}
