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
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import app.service.locator.core.ServiceManager
import com.google.android.material.appbar.AppBarLayout
import com.tencent.gpframework.bidiswipe.BidiSwipeRefreshLayout
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.view.BadgeView
import com.tencent.wegame.core.view.WGRefreshLayout
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.fminfo.widget.GameInfoTopBar
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.models.GameTab
import com.tencent.wegame.moment.views.GradImageView
import com.tencent.wegame.moment.views.GradTextView
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import java.util.Properties

/**
 * This activity hosts the game community page. It holds a normal layout and a special layout that
 * can replace it at runtime, and it routes button clicks through onClick.
 */
class GameCommunityActivity : BaseActivity(), View.OnClickListener {
    private var normalLayout: View? = null
    private var specialLayout: View? = null
    private var isSpecialTab  = false
    private var hasGameInfo = false
    private var feedType = 0
    private var pageHelper: PageStateHelper? = null
    private var communityFragment: GameFeedFragment? = null
    /**
     * This is the index of the page selected in the special layout's pager.
     */
    private var currentTab2 = 0
    private var expanded = false
    private lateinit var mBadgeView: BadgeView
    private var badgeView3: BadgeView? = null
    private var gameTabs = mutableListOf<GameTab>()

    // App bar listener.
    private val appBarListener: AppBarLayout.OnOffsetChangedListener

    private val scrollChangeListener: NestedScrollView.OnScrollChangeListener

    /**
     * This value is sent as "order" with the tab switch event and starts at FeedType.GENERAL.
     */
    private var feedOrder = FeedType.GENERAL.value

    // Inflates the special community layout once and wires its listeners, then drops the
    // normal community layout and labels the feed button for the current feed type.
    private fun inflateSpecialLayout() {
        run {
            // ViewStub.inflate() works only once, because the stub removes itself from its parent.
            // The null check keeps every listener below from being wired or added twice when this
            // method runs again.
            if (specialLayout == null) {
                val stub = findViewById<View>(R.id.content_viewstub1) as ViewStub
                specialLayout = stub.inflate()
                val gameMainClose =
                    specialLayout!!.findViewById<GradImageView>(R.id.game_main_close)
                gameMainClose.setOnClickListener(this)
                val gameMainMenu =
                    specialLayout!!.findViewById<GradImageView>(R.id.game_main_menu)
                gameMainMenu.setOnClickListener(this)
                val gameDetail =
                    specialLayout!!.findViewById<GradTextView>(R.id.game_detail)
                gameDetail.setOnClickListener(this)
                // mBadgeView is lateinit and must be assigned before this method runs, or this
                // line throws. Zero dp converts to 0 px at any density, so both margins end up 0.
                mBadgeView.setTargetView(gameMainMenu)
                val layoutParams = mBadgeView.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView.resources.displayMetrics
                ).toInt()
                layoutParams.rightMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0f, mBadgeView.resources.displayMetrics
                ).toInt()
                val appBarLayout =
                    specialLayout!!.findViewById<AppBarLayout>(R.id.appBarLayout)
                // The app bar and scroll listeners are attached only on the first inflation, so
                // each one is registered exactly once.
                appBarLayout.addOnOffsetChangedListener(appBarListener)
                val nestedScrollView =
                    specialLayout!!.findViewById<NestedScrollView>(R.id.nestedScrollView)
                //监听滑动
                nestedScrollView.setOnScrollChangeListener(scrollChangeListener)
                val popLayout =
                    specialLayout!!.findViewById<RelativeLayout>(R.id.moment_btn_layout)
                popLayout.setOnClickListener(this)
                val upLayout =
                    specialLayout!!.findViewById<RelativeLayout>(R.id.up_layout)
                upLayout.setOnClickListener(this)
                val downLayout =
                    specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout)
                downLayout.setOnClickListener(this)
                val coinLayout =
                    specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout3)
                coinLayout.setOnClickListener(this)
                val refreshLayout =
                    specialLayout!!.findViewById<WGRefreshLayout>(R.id.refresh_view)
                refreshLayout.setNestedScrollingEnabled(true)
                val refreshLayout2 =
                    specialLayout!!.findViewById<WGRefreshLayout>(R.id.refresh_view)
                // A pull to refresh calls onVisibilityChangedStatic(false). onRefreshing does
                // nothing.
                refreshLayout2.setOnRefreshListener(object :
                    BidiSwipeRefreshLayout.OnRefreshListener {
                    override fun onRefreshing() {
                    }

                    override fun onRefresh() {
                        onVisibilityChangedStatic(false)
                    }
                })
                // The title arrow, text and icon show only when game info exists. The title click
                // handler is attached only in that case.
                if (hasGameInfo) {
                    val arrow = specialLayout!!.findViewById<ImageView>(R.id.title_arrow)
                    arrow.visibility = View.VISIBLE
                    val tv = specialLayout!!.findViewById<TextView>(R.id.title_tv)
                    tv.visibility = View.VISIBLE
                    val icon = specialLayout!!.findViewById<ImageView>(R.id.title_icon)
                    icon.visibility = View.VISIBLE
                    val titleTv = specialLayout!!.findViewById<TextView>(R.id.title_tv)
                    titleTv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            val infoService =
                                ServiceManager.getService(ReportServiceProtocol::class.java)
                            val hostContext = context
                            val propertiesBox =
                                Properties()
                            propertiesBox.put("game_id", gameId)
                            infoService.traceEvent(
                                hostContext,
                                "18003001",
                                propertiesBox
                            )
                            // With userId "u1", gameId 42 and gameTitle "X", the link reads
                            // "<scheme>://gametitle_activity?myUserId=u1&game_id=42&game_name=X&is_edit=0&confirm_login=1".
                            val userId =
                                ServiceManager.getService(SessionServiceProtocol::class.java).userId()
                            val sb5 = StringBuilder()
                            sb5.append(hostContext.getString(com.tencent.wegame.core.R.string.app_page_scheme))
                            sb5.append("://gametitle_activity?myUserId=")
                            sb5.append(userId)
                            sb5.append("&game_id=")
                            sb5.append(gameId)
                            sb5.append("&game_name=")
                            sb5.append(gameTitle)
                            sb5.append("&is_edit=")
                            sb5.append(0)
                            sb5.append("&confirm_login=")
                            sb5.append(1)
                            val url = sb5.toString()
                            // The page context must be an Activity, or this cast throws
                            // ClassCastException.
                            AppRouter.instance().open(hostContext as Activity, url)
                        }
                    })
                } else {
                    val arrorW = specialLayout!!.findViewById<ImageView>(R.id.title_arrow)
                    arrorW.visibility = View.GONE
                    val tvW = specialLayout!!.findViewById<TextView>(R.id.title_tv)
                    tvW.visibility = View.GONE
                    val iconW = specialLayout!!.findViewById<ImageView>(R.id.title_icon)
                    iconW.visibility = View.GONE
                }
                val viewPager = specialLayout!!.findViewById<ViewPager>(R.id.viewpager)
                viewPager!!.addOnPageChangeListener(object :
                    ViewPager.OnPageChangeListener {
                    override fun onPageSelected(position: Int) {
                        // 更新下标
                        currentTab2 = position
                        // Only the first page (position 0) counts as the visible tab.
                        setIsVisibleTab(position == 0)
                        // The two branches mirror each other. One shows the feed button and
                        // dropdown, widens the title bar's right margin and makes the four button
                        // layouts clickable. The other hides them, restores the offset margin and
                        // turns the clicks off. Keep both sides in step when changing either.
                        if (isShouldRefresh()) {
                            val popLayoutTrue =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.moment_btn_layout)
                            popLayoutTrue.visibility = View.VISIBLE
                            val dropdown =
                                specialLayout!!.findViewById<View>(R.id.layout_pulldown)
                            dropdown.visibility = View.VISIBLE
                            val gameInfoTopBarLayoutParams =
                                specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).layoutParams as RelativeLayout.LayoutParams
                            // The discuss margin leaves room beside the title bar for the feed
                            // button shown in this branch.
                            gameInfoTopBarLayoutParams.rightMargin =
                                context.resources.getDimension(R.dimen.height_discuss_margin)
                                    .toInt()
                            specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).setLayoutParams(
                                gameInfoTopBarLayoutParams
                            )
                            val dropBin =
                                specialLayout!!.findViewById<TextView>(R.id.moment_btn)
                            dropBin.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.popdown,
                                0
                            )
                            // setIsResumed(false) is called only when the page switches into the
                            // refreshable state. Leaving it is not mirrored in the else branch.
                            setIsResumed(false)
                            val popLayoutW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.moment_btn_layout)
                            popLayoutW.isClickable = true
                            val popUpW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.up_layout)
                            popUpW.isClickable = true
                            val popDownW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout)
                            popDownW.isClickable = true
                            val popCoinW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout3)
                            popCoinW.isClickable = true
                        } else  {
                            val popLayoutFalse =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.moment_btn_layout)
                            // popup_layout is hidden here but never made visible again in the
                            // other branch.
                            popLayoutFalse.visibility = View.GONE
                            val popLayout1 =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.popup_layout)
                            popLayout1.visibility = View.GONE
                            val drop =
                                specialLayout!!.findViewById<View>(R.id.layout_pulldown)
                            drop.visibility = View.GONE

                            val gameInfoTopBarLayoutParams =
                                specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).layoutParams as RelativeLayout.LayoutParams
                            gameInfoTopBarLayoutParams.rightMargin =
                                context.resources.getDimension(R.dimen.offset).toInt()
                            specialLayout!!.findViewById<GameInfoTopBar>(R.id.title_bar).setLayoutParams(
                                gameInfoTopBarLayoutParams
                            )

                            val popLayoutW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.moment_btn_layout)
                            popLayoutW.isClickable = false
                            val popUpW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.up_layout)
                            popUpW.isClickable = false
                            val popDownW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout)
                            popDownW.isClickable = false
                            val popCoinW =
                                specialLayout!!.findViewById<RelativeLayout>(R.id.down_layout3)
                            popCoinW.isClickable = false

                        }
                        // 点击切换tab打点
                        val reportService =
                            ServiceManager.getService(ReportServiceProtocol::class.java)
                        val activity = context as Activity
                        val properties = Properties()
                        properties.put("gameId", gameId)
                        properties.put("order", feedOrder)
                        val pager = specialLayout!!.findViewById<ViewPager>(R.id.viewpager)
                        // cateInfos needs one entry per pager page, or this index throws. Inside
                        // onPageSelected, currentItem already equals position.
                        properties.put("tabName", cateInfos[pager.currentItem].category_name)
                        reportService.traceEvent(activity, "02003002", properties)
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    override fun onPageScrollStateChanged(position: Int) {
                    }
                })
            }
        }
        // The old normal layout is swapped for a fresh, un-inflated stub layout and normalLayout
        // is cleared. Anything that later needs the normal view must inflate it again.
        run {
            val normalLayoutOld = findViewById<View>(R.id.normal_community_layout)
            // This only acts while the normal layout is still attached, so repeated calls leave
            // the view tree alone.
            if (normalLayoutOld != null) {
                val layout = getContentView() as ViewGroup
                layout.removeView(normalLayoutOld)
                val normalLayoutView = LayoutInflater.from(layout.context)
                    .inflate(
                        R.layout.layout_community_normal_view_stub,
                        layout,
                        false
                    )
                // The new view is always inserted at child index 1. After the removal above, the
                // content view must still hold at least one child, or addView throws.
                layout.addView(normalLayoutView, 1)
                normalLayout = null
            }
        }
        run {
            // feedType 0, 1 and 2 pick the comment, public and hot labels. Any other value leaves
            // the button text unchanged. specialLayout is non-null here because the first block
            // guarantees it.
            when (feedType) {
                0 -> {
                    specialLayout!!.findViewById<TextView>(R.id.moment_btn)
                        .setText(resources.getString(R.string.feed_name_new_comment))
                }
                1 -> {
                    specialLayout!!.findViewById<TextView>(R.id.moment_btn)
                        .setText(resources.getString(R.string.feed_name_new_public))
                }
                2 -> {
                    specialLayout!!.findViewById<TextView>(R.id.moment_btn)
                        .setText(resources.getString(R.string.feed_name_new_hot))
                }
            }
        }
    }

}
