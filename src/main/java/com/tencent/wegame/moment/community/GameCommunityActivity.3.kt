package com.tencent.wegame.moment.community

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tencent.gpframework.bidiswipe.BidiSwipeRefreshLayout
import com.tencent.wegame.core.CoreRes
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.view.BadgeView
import com.tencent.wegame.core.view.WGRefreshLayout
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.framework.common.routing.AppRouter
import com.tencent.wegame.moment.DimenRes
import com.tencent.wegame.moment.DrawableRes
import com.tencent.wegame.moment.LayoutRes
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.StringRes
import com.tencent.wegame.moment.fminfo.widget.GameInfoTopBar
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.models.GameTab
import com.tencent.wegame.moment.views.GradImageView
import com.tencent.wegame.moment.views.GradTextView
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import platform.services.registry.core.ServiceManager
import java.util.Properties

class GameCommunityActivity : BaseActivity(), View.OnClickListener {

	private var myScheme: Uri? = null
	private var lastPosition: Int = 0
	private var specialLayout: View? = null
	private var normalLayout: View? = null
	private var hasGameInfo = false
	private var orderType: Int = 0
	private var gameId: Int = 0
	private lateinit var pageHelper: PageStateHelper
	private var feedFragment: GameFeedFragment? = null
	private var pagerAdapter: CommunityFragmentPageAdapter? = null
	private var currentTab: Int = 0
	private var momentTabSelected = false
	private lateinit var mBadgeView2: BadgeView
	private var from: Int = -1
	private var gameTabs: MutableList<GameTab> = ArrayList()
	private var feedType: Int = FeedType.GENERAL.value
	private var gameName: String = ""

	// Inflates the normal layout once, then swaps out the special layout if it is shown
	private fun initNormalLayout() {
		if (normalLayout == null) {
			// The null check above is required because a ViewStub can be inflated only once; a
			// second inflate() throws. Listeners are therefore wired a single time, and later
			// calls only run the swap and label steps below.
			normalLayout = (findViewById<View>(MomentViewIds.content_viewstub2) as ViewStub).inflate()
			normalLayout!!.findViewById<GradImageView>(MomentViewIds.game_main_close2).setOnClickListener(this)
			normalLayout!!.findViewById<GradImageView>(MomentViewIds.game_main_menu2).setOnClickListener(this)
			normalLayout!!.findViewById<GradTextView>(MomentViewIds.game_detail2).setOnClickListener(this)
			// The badge is anchored to the menu button.
			mBadgeView2.setTargetView(normalLayout!!.findViewById<GradImageView>(MomentViewIds.game_main_menu2))
			val badgeMarginParams = mBadgeView2.layoutParams as FrameLayout.LayoutParams
			badgeMarginParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView2.resources.displayMetrics).toInt()
			badgeMarginParams.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView2.resources.displayMetrics).toInt()
			normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.moment_btn_layout2).setOnClickListener(this)
			normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.up_layout2).setOnClickListener(this)
			normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout2).setOnClickListener(this)
			normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout32).setOnClickListener(this)
			val refreshLayout: WGRefreshLayout = normalLayout!!.findViewById<WGRefreshLayout>(MomentViewIds.refresh_view2)
			refreshLayout.isNestedScrollingEnabled = true
			// Pulling down reloads the data. Bottom refresh is ignored.
			normalLayout!!.findViewById<WGRefreshLayout>(MomentViewIds.refresh_view2).setOnRefreshListener(object : BidiSwipeRefreshLayout.OnRefreshListener {
				override fun onRefresh() {
					loadData(false)
				}

				override fun onBottomRefresh() {}
			})
			// The title row appears only when game info exists. Tapping it opens the game title
			// page with the current user id, game id and game name, in read-only mode (is_edit=0)
			// and requiring login (confirm_login=1).
			if (hasGameInfo) {
				normalLayout!!.findViewById<ImageView>(MomentViewIds.title_arrow2).visibility = View.VISIBLE
				normalLayout!!.findViewById<TextView>(MomentViewIds.title_tv2).visibility = View.VISIBLE
				normalLayout!!.findViewById<ImageView>(MomentViewIds.title_icon2).visibility = View.VISIBLE
				normalLayout!!.findViewById<TextView>(MomentViewIds.title_tv2).setOnClickListener {
					val userId = ServiceManager
							.get(SessionServiceProtocol::class.java)
							.userId()
					// For example, with user "u", gameId 12 and gameName "N", this builds
					// "<scheme>://gametitle_activity?myUserId=u&game_id=12&game_name=N&is_edit=0&confirm_login=1".
					val gameTitleUrl: String = context.getString(CoreRes.app_page_scheme) + "://gametitle_activity?myUserId=" + userId + "&game_id=" + gameId + "&game_name=" + gameName + "&is_edit=0&confirm_login=1"
					AppRouter.Companion.getInstance().openUri(context as Activity, gameTitleUrl)
				}
			} else {
				normalLayout!!.findViewById<ImageView>(MomentViewIds.title_arrow2).visibility = View.GONE
				normalLayout!!.findViewById<TextView>(MomentViewIds.title_tv2).visibility = View.GONE
				normalLayout!!.findViewById<ImageView>(MomentViewIds.title_icon2).visibility = View.GONE
			}
			normalLayout!!.findViewById<ViewPager>(MomentViewIds.viewpager2).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
				override fun onPageSelected(position: Int) {
					currentTab = position
					// Page 0 is the moment feed, and only it shows the sort switch and pulldown.
					momentTabSelected = position == 0
					if (momentTabSelected) {
						normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.moment_btn_layout2).visibility = View.VISIBLE
						normalLayout!!.findViewById<View>(MomentViewIds.layout_pulldown2).visibility = View.VISIBLE
						val titleBarMarginParams = normalLayout!!.findViewById<GameInfoTopBar>(MomentViewIds.title_bar2).layoutParams as RelativeLayout.LayoutParams
						// The wider right margin leaves room for the sort switch beside the title
						// bar.
						titleBarMarginParams.rightMargin = context.resources.getDimension(DimenRes.height_discuss_margin).toInt()
						normalLayout!!.findViewById<GameInfoTopBar>(MomentViewIds.title_bar2).layoutParams = titleBarMarginParams
						normalLayout!!.findViewById<TextView>(MomentViewIds.moment_btn2).setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.popdown, 0)
						// Switching back resets the arrow to its collapsed state, so the popup
						// starts closed.
						popupExpanded = false
						normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.moment_btn_layout2).isClickable = true
						normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.up_layout2).isClickable = true
						normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout2).isClickable = true
						normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout32).isClickable = true
					} else {
						// The popup is hidden along with its button, so a popup left open does not
						// stay on other tabs.
						normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.moment_btn_layout2).visibility = View.GONE
						normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.popup_layout2).visibility = View.GONE
						normalLayout!!.findViewById<View>(MomentViewIds.layout_pulldown2).visibility = View.GONE
						val titleBarMarginParams = normalLayout!!.findViewById<GameInfoTopBar>(MomentViewIds.title_bar2).layoutParams as RelativeLayout.LayoutParams
						titleBarMarginParams.rightMargin = context.resources.getDimension(DimenRes.offset).toInt()
						normalLayout!!.findViewById<GameInfoTopBar>(MomentViewIds.title_bar2).layoutParams = titleBarMarginParams
						// Hidden controls are made unclickable so they cannot take taps while
						// another tab shows.
						normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.moment_btn_layout2).isClickable = false
						normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.up_layout2).isClickable = false
						normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout2).isClickable = false
						normalLayout!!.findViewById<RelativeLayout>(MomentViewIds.down_layout32).isClickable = false
					}
					val reportService = ServiceManager.get(ReportServiceProtocol::class.java)
					val hostActivity = context as Activity
					val properties = Properties()
					properties["gameId"] = gameId
					properties["order"] = orderType
					// The tab name is looked up by page index, so cateInfoList must hold an entry
					// for every page or this throws.
					val currentItem = normalLayout!!.findViewById<ViewPager>(MomentViewIds.viewpager2).currentItem
					properties["tabName"] = cateInfoList[currentItem].category_name
					reportService.traceEvent(hostActivity, "02003002", properties)
				}

				override fun onPageScrollStateChanged(state: Int) {}

				override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
			})
		}
		// If the special layout is still attached, it is removed. A fresh stub is inserted at
		// index 0, so it sits under the other children and can be inflated again later. Clearing
		// specialLayout marks it as not inflated.
		val coordinatorLayout = findViewById<View>(MomentViewIds.coordinator_layout)
		if (coordinatorLayout != null) {
			val group = contentView as ViewGroup
			group.removeView(coordinatorLayout)
			group.addView(LayoutInflater.from(group.context)
					.inflate(LayoutRes.layout_community_special_view_stub, group, false), 0)
			specialLayout = null
		}
		// The sort order decides the label of the feed switch button
		when (orderType) {
			0 -> normalLayout!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources.getString(StringRes.feed_name_new_comment)
			1 -> normalLayout!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources.getString(StringRes.feed_name_new_public)
			2 -> normalLayout!!.findViewById<TextView>(MomentViewIds.moment_btn2).text = resources.getString(StringRes.feed_name_new_hot)
		}
	}

	// Reads gameId and from out of the launch scheme; finishes when there is no valid game
	private fun parseScheme() {
		val intent = activity!!.intent
		myScheme = intent.data
		if (myScheme != null) {
			// A missing, non-numeric or zero gameId becomes 0 and closes the page.
			gameId = myScheme!!.getQueryParameter("gameId")?.toIntOrNull() ?: 0
			if (gameId == 0) {
				// finish() does not stop this method, so the return is needed to skip reporting.
				activity?.finish()
				return
			}
			// A missing or non-numeric "from" is reported as 0.
			from = myScheme!!.getQueryParameter("from")?.toIntOrNull() ?: 0
			val reportService = ServiceManager.get(ReportServiceProtocol::class.java)
			val hostActivity = context as Activity
			val properties = Properties()
			properties["gameId"] = gameId
			properties["from"] = from
			properties["pageId"] = "single_game_community_homepage"
			reportService.traceEvent(hostActivity, "02001005", properties)
			return
		}
		// A launch without a data URI has no game, so the page closes.
		activity?.finish()
	}
}
