package com.tencent.wegame.moment.community

import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.d_2
import androidx.viewpager.widget.ViewPager

import com.github.redpointtree.b_2
import com.github.redpointtree.e_2
import com.google.android.material.appbar.AppBarLayout
import com.tencent.wegame.core.appbar.AppBarOffsetListener
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.view.BadgeView
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.main.moment_api.MomentFeedConfig
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.buildDsListArgs
import com.tencent.wegame.moment.community.protocol.CateInfo
import com.tencent.wegame.moment.community.views.GameNestScrollView
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.helper.MomentMenuHelper
import com.tencent.wegame.moment.models.GameInfo
import com.tencent.wegame.moment.models.GameTab
import com.tencent.wegame.widgets.banner.BannerRecyclerView

import org.jetbrains.anko.bundleOf

class GameCommunityActivity : BaseActivity(), View.OnClickListener {

    private var pageHelper: PageStateHelper? = null

    private var momentMenuHelper: MomentMenuHelper? = null

    private var communityFragment: GameFeedFragment? = null

    private var adapter: GamePackageView? = null

    private var currentTab: Int = 0

    private var currentTab2: Int = 0

    private var hasGameInfo: Boolean = false

    private var expanded: Boolean = false

    private var isLoaded: Boolean = false

    private var badgeView: BadgeView? = null
    private var badgeView2: BadgeView? = null
    private var badgeView3: BadgeView? = null

    private var selectedTab: Int = -1
    private var gameTabs: List<GameTab> = arrayListOf()
    private var fragments = arrayListOf<d_2>()
    private var cateInfos = arrayListOf<CateInfo>()
    private var gameInfo: GameInfo? = null
    private var special: View? = null
    private var normal: View? = null
    private var gameClass: Int = 0
    private var gameId: Int = 0

    private var isSpecialTab = false
    private var isEliteOnly = false

    private var feedType: Int = 0
    private var feedOrder: Int = FeedType.GENERAL.value

    private var imageUri: Uri? = null
    private var messageBox: b_2? = null
    private var redPointListener: e_2? = null
    private var isLoading: Boolean = false
    private var shouldRefresh: Boolean = true

    private var gameName = ""
    private var gameName2 = ""
    private var badgeCount = 0L

    private val scrollChangeListener = NestedScrollView.OnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
        if (headerView == null) return@OnScrollChangeListener
        val visible = Rect()
        scrollView.getHitRect(visible)

        if (contentView == null) return@OnScrollChangeListener
        if (contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview) == null) return@OnScrollChangeListener
        // banner 可见显示滚动
        if (contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).getLocalVisibleRect(visible)) {
            contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).startAutoPlay()
        } else {
            contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).stopAutoPlay()
        }
    }

    // Passes the header height and the scrollable range to the nested scroll view.
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // When false, layout passes leave the offsets as they were.
            if (!isLayoutReady) return
            if (context == null || headerView == null) return
            // Without the tools row the header is not laid out yet, so the heights below are not
            // read.
            if (contentView.findViewById<LinearLayout>(R.id.tools_layout) == null) return
            val layoutHeight1 = if (contentView.findViewById<LinearLayout>(R.id.tools_layout).visibility == View.VISIBLE) contentView.findViewById<LinearLayout>(R.id.tools_layout).height else 0
            val layoutHeight2_1 = if (contentView.findViewById<LinearLayout>(R.id.tools2_layout).visibility == View.VISIBLE) contentView.findViewById<LinearLayout>(R.id.tools2_layout).height else 0
            val layoutHeight3 = if (contentView.findViewById<RelativeLayout>(R.id.gift_layout).visibility == View.VISIBLE) contentView.findViewById<RelativeLayout>(R.id.gift_layout).height else 0
            val layoutHeight4 = if (contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).visibility == View.VISIBLE) contentView.findViewById<BannerRecyclerView>(R.id.banner_recyclerview).height else 0
            // Hidden rows add 0. Example: tools 120, tools2 gone, gift 80, banner 300 and an
            // offset of 20 give a top of 520.
            val top = layoutHeight1 + layoutHeight2_1 + layoutHeight3 + layoutHeight4 + context.resources.getDimension(R.dimen.offset).toInt()
            // Example: a 1800 scroll view, an offset of 20 and a 140 toolbar give a bottom of
            // 1680.
            val bottom = contentView.findViewById<NestedScrollView>(R.id.nestedScrollView).height + context.resources.getDimension(R.dimen.offset).toInt() - contentView.findViewById<Toolbar>(R.id.toolBar).height // toolbar 高度
            contentView.findViewById<GameNestScrollView>(R.id.scrollView).setOffsets(top, bottom)
            // The pager is set again on each pass, together with the new offsets.
            contentView.findViewById<GameNestScrollView>(R.id.scrollView).setViewPager(contentView.findViewById<ViewPager>(R.id.viewpager))
        }
    }

    /**
     * Read by layoutListener at each layout pass; false makes it skip.
     */
    private var isLayoutReady = true

    // Fades in the toolbar background while the header collapses.
    private val appBarListener = object : AppBarOffsetListener() {
        override fun onAppBarOffset(appBarLayout: AppBarLayout, verticalOffset: Int) {
            val dimension = context.resources.getDimension(R.dimen.height_top_pic)
            val offset = verticalOffset * 1.0f
            // verticalOffset is 0 or negative while the bar collapses, so the alpha is its
            // absolute value over the picture height. Example: -150 over 300 gives 0.5. From that
            // height on, the full colour is used.
            if (Math.abs(offset) < dimension) {
                contentView.findViewById<Toolbar>(R.id.toolBar).setBackgroundColor(getAlphaColor(toolbarColor, Math.abs(offset) / dimension))
            } else {
                contentView.findViewById<Toolbar>(R.id.toolBar).setBackgroundColor(toolbarColor)
            }
        }
    }

    // Builds the elite feed fragment; the layout depends on the tab flags.
    private fun createEliteFragment(): GameFeedFragment {
        val fragment = GameFeedFragment()
        val args = buildDsListArgs(MomentFeedConfig.feedSource(),
                bundleOf("gameId" to gameId.toLong(), "feedOrder" to FeedType.ELITE.value))
        // The second layout is used only when neither flag is set.
        if (!isSpecialTab && !isEliteOnly) {
            val builder = DSListArgs.Builder(args)
            builder.layoutRes(R.layout.fragment_game_community_tab2)
            fragment.arguments = builder.build().toBundle()
        } else {
            val builder = DSListArgs.Builder(args)
            builder.layoutRes(R.layout.fragment_game_community_tab)
            fragment.arguments = builder.build().toBundle()
        }
        return fragment
    }

}
