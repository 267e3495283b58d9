/*
 * Renders a feed item's header: owner avatar, identity tag, name, description, exposure text, a
 * follow button and a more-menu. bind stores the feed bean and picks a TitleAdapter for it from
 * the moment context, and onClick relies on both. Clicks on the avatar, name or identity open the
 * owner's profile. The more icon opens a TitleMoreMenu. The follow button toggles following
 * through FollowButtonHelper and writes the result back into the owner info.
 */
package com.tencent.wegame.moment.fmmoment.sections

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wegame.framework.common.view.IdentityTag
import com.tencent.wegame.framework.moment.section.SectionView
import com.tencent.wegame.framework.resource.IdentityBean
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.fmmoment.MomentContext
import com.tencent.wegame.moment.fmmoment.helper.FollowButtonHelper
import com.tencent.wegame.moment.fmmoment.helper.OwnerProfileNavigator
import com.tencent.wegame.moment.fmmoment.helper.TitleMoreMenu
import com.tencent.wegame.moment.fmmoment.helper.TitleOwnerParams
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import com.tencent.wegame.moment.fmmoment.title.TitleAdapter
import com.tencent.wegame.core.report.ReportHelper
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.service.business.UserFollowCallback
import java.lang.ref.WeakReference

class TitleSimpleView(context: Context, attrs: AttributeSet?) : SectionView<MomentContext, FeedBean>(context, attrs), View.OnClickListener {

    /**
     * Set in bind; read by onClick and by the follow callback.
     */
    private lateinit var feedBean: FeedBean

    /**
     * Chosen per feed in bind; it supplies the more-menu type, the desc and expose texts, and
     * whether the follow button shows.
     */
    private lateinit var titleAdapter: TitleAdapter

    /**
     * Sends follow requests from onClick and draws the button state in bind.
     */
    private val followHelper = FollowButtonHelper()

    private var titleIdentity: IdentityBean? = null

    init {

        LayoutInflater
                .from(context)
                .inflate(R.layout.section_title_simple_view, this, true)

        findViewById<ImageView>(MomentViewIds.feed_title_more).setOnClickListener(this)
        findViewById<ImageView>(MomentViewIds.feed_title_icon).setOnClickListener(this)
        findViewById<TextView>(MomentViewIds.feed_title_name).setOnClickListener(this)
        findViewById<TextView>(MomentViewIds.feed_title_follow).setOnClickListener(this)
        // A single listener, this view, serves all five clickable children, and onClick dispatches
        // on the view id.
        findViewById<IdentityTag>(MomentViewIds.feed_title_identity).setOnClickListener(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            MomentViewIds.feed_title_more -> {
                val menu = TitleMoreMenu()
                // The context is handed to the menu wrapped in a WeakReference, along with owner
                // params built from the same feed.
                menu.show(WeakReference(context), feedBean, true, TitleOwnerParams(momentContext, feedBean), titleAdapter.getMoreMenuType(), momentContext.getScene())
                ReportHelper.report("02002029", feedBean.game_id.toString(), feedBean.iid.toString(), momentContext.getScene().toString())
            }
            MomentViewIds.feed_title_icon, MomentViewIds.feed_title_name, MomentViewIds.feed_title_identity -> {
                // A missing owner or an empty uid makes these clicks do nothing, with no
                // navigation and no report.
                if (TextUtils.isEmpty(feedBean.getOwner_info()?.getUid())) {
                    return
                }
                OwnerProfileNavigator.open(context, feedBean.getOwner_info()?.getUid().toString())
                ReportHelper.report("02002036", feedBean.game_id.toString(), feedBean.iid.toString(), momentContext.getScene().toString())
            }
            MomentViewIds.feed_title_follow -> {
                val gameId = momentContext.getGameId().toString()
                // The followed owner is kept, since the view may be rebound before the result.
                val owner = feedBean.getOwner_info()
                val uid = feedBean.getOwner_info()?.getUid()
                // A status of 0, or no owner at all, counts as not followed, and any other value
                // counts as followed. The request asks for the opposite state; for example, status
                // 2 gives old true, so the request unfollows.
                val old = (feedBean.getOwner_info()?.getStatus() ?: 0) != 0
                // 关注或取消
                followHelper.follow(findViewById<TextView>(MomentViewIds.feed_title_follow), gameId, uid, !old, object : UserFollowCallback {
                    override fun onResult(event: Int, msg: String, isFollow: Boolean) {
                        // The followed owner's stored status becomes 1 or 0 from the result,
                        // whatever the event value.
                        owner?.setStatus(if (isFollow) {
                            1
                        } else {
                            0
                        })
                        // The button is redrawn only when event is not 1 and the view still shows
                        // the same owner uid. If the view was rebound to another owner, its button
                        // is left alone.
                        if (event != 1 && uid == feedBean.getOwner_info()?.getUid()) {
                            FollowButtonHelper().setFollowState(findViewById(MomentViewIds.feed_title_follow), isFollow)
                        }
                    }
                })
            }
        }
    }

    override fun bind(feedBean: FeedBean) {

        this.feedBean = feedBean
        // The adapter is looked up again on every bind, so a reused view follows the new feed's
        // rules.
        this.titleAdapter = momentContext.getTitleAdapterHelper().getAdapter(this.feedBean)

        ImageLoader
                .with(context)
                .load(feedBean.getOwner_info()?.getPicurl())
                .placeholder(R.drawable.default_head_icon)
                .error(R.drawable.default_head_icon)
                .circle()
                .into(findViewById(MomentViewIds.feed_title_icon))

        titleIdentity = feedBean.getOwner_info()?.getTitle_show()
        // Only a non-null identity that reports itself valid is shown. Its first icon supplies the
        // width, height and url.
        if (titleIdentity != null && titleIdentity!!.isValidate) {
            findViewById<IdentityTag>(MomentViewIds.feed_title_identity).visibility = View.VISIBLE
            findViewById<IdentityTag>(MomentViewIds.feed_title_identity).setIdentity(
                titleIdentity!!.icons.get(0).width,
                titleIdentity!!.icons.get(0).hight,
                titleIdentity!!.icons.get(0).url,
                titleIdentity!!.value,
                titleIdentity!!.num_type
            )
        } else {
            // Besides hiding the tag, the code clears its background and resets it, so no earlier
            // identity stays on a reused tag.
            findViewById<IdentityTag>(MomentViewIds.feed_title_identity).visibility = View.GONE
            findViewById<IdentityTag>(MomentViewIds.feed_title_identity).background = null
            findViewById<IdentityTag>(MomentViewIds.feed_title_identity).reset()
        }

        // The name comes from the bean's extras under "userName", not from the owner info, and a
        // missing entry sets null text.
        findViewById<TextView>(MomentViewIds.feed_title_name).text = feedBean.getExtra("userName") as CharSequence?

        findViewById<TextView>(MomentViewIds.feed_title_desc).text = titleAdapter.getDesc(feedBean)

        findViewById<TextView>(MomentViewIds.feed_title_expose).text = titleAdapter.getExposeText(feedBean)

        // The adapter decides visibility from the feed and the current game id. When the button
        // shows, its state comes from the owner status, read the same way as in the follow click.
        if (titleAdapter.isShowFollow(feedBean, momentContext.getGameId().toString())) {
            findViewById<TextView>(MomentViewIds.feed_title_follow).visibility = View.VISIBLE
            followHelper.setFollowState(findViewById(MomentViewIds.feed_title_follow), (feedBean.getOwner_info()?.getStatus() ?: 0) != 0)
        } else {
            findViewById<TextView>(MomentViewIds.feed_title_follow).visibility = View.GONE
        }
    }
}
