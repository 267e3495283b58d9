/*
 * Shows a game's info page: a banner carousel above a tabbed pager of info-flow fragments, inside
 * a scroll view with pull-to-refresh. loadData checks connectivity and asks
 * InfoFlowController.loadConfig for the game's config, passing the current tab. Results arrive
 * through onConfigLoaded or onLoadFail. onConfigLoaded refills the banners and tabs lists,
 * rebuilds fragmentList through a name-keyed cache, notifies both pagers, and then
 * updateContentState picks the content, empty or error page. The banners, tabs and fragmentList
 * instances are shared by reference with the adapters, so they are refilled in place. onCreate
 * must build the controller, and onCreateView the views, before onActivityCreated calls loadData,
 * which reads viewPager.adapter.
 */
package com.tencent.wegame.moment.fminfo

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tencent.gpframework.bidiswipe.BidiSwipeRefreshLayout
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.core.view.WGRefreshLayout
import com.tencent.wegame.framework.common.imageloader.ImageLoader
import com.tencent.wegame.framework.common.imageloader.transform.RoundedCornersTransform
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.framework.common.tabs.TabUtils
import com.tencent.wegame.framework.resource.ResourceHelper
import com.tencent.wegame.main.moment_api.NewsConfigBanner
import com.tencent.wegame.main.moment_api.NewsConfigResponse
import com.tencent.wegame.main.moment_api.NewsConfigTabs
import com.tencent.wegame.main.moment_api.banner.Banner
import com.tencent.wegame.main.moment_api.banner.BaseBannerAdapter
import com.tencent.wegame.moment.MomentMainFragment
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.background.BackgroundScrollListener
import com.tencent.wegame.moment.fminfo.controller.InfoFlowController
import com.tencent.wegame.moment.fminfo.controller.InfoFlowView2
import com.tencent.wegame.moment.fminfo.widget.GameInfoTopBar
import com.tencent.wegame.moment.fminfo.widget.InfoFlowScrollView
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager
import java.util.Properties

class GameInfoFragment : BaseFragment(), InfoFlowView2,
    MomentMainFragment.TabReselectListener {
    /**
     * Stops the refresh spinner and passes false, so the error page appears only when no banners
     * or tabs were loaded before; otherwise the earlier content stays on screen.
     */
    override fun onLoadFail() {
        refreshLayout.isRefreshing = false
        updateContentState(false)
    }

    private lateinit var controller: InfoFlowController
    private lateinit var backgroundController: BackgroundScrollListener

    private lateinit var pageStateHelper: PageStateHelper

    private var reportService: ReportServiceProtocol? = null

    private lateinit var container: View

    private lateinit var contentLayout: View
    private lateinit var titleBar: GameInfoTopBar
    private lateinit var viewPager: ViewPager
    private lateinit var refreshLayout: WGRefreshLayout
    private lateinit var recommendPager: Banner
    private lateinit var scrollView: InfoFlowScrollView

    /**
     * Stays 0 until onActivityCreated parses the arguments. New fragments and the banner adapter
     * copy the value when they are built.
     */
    private var gameId = 0L

    /**
     * BannerPagerAdapter holds this same list, so onConfigLoaded clears and refills it instead of
     * assigning a new one.
     */
    private val banners = mutableListOf<NewsConfigBanner>()

    /**
     * InfoFlowPagerAdapter reads titles from this list by position, so it must stay the same
     * length and order as fragmentList.
     */
    private val tabs = mutableListOf<NewsConfigTabs>()

    /**
     * Keyed by tab name, so a tab that is still present after a reload gets its old fragment back.
     * Two tabs with the same name in one config share one fragment.
     */
    private val fragmentCache = hashMapOf<String, Fragment>()
    private val fragmentList = mutableListOf<Fragment>()

    /**
     * Reused by the one-time layout pass to read the title bar's screen position.
     */
    private val location = IntArray(2)

    class InfoFlowPagerAdapter(
        manager: FragmentManager,
        private val list: List<Fragment>,
        private val tabs: List<NewsConfigTabs>
    ) : FragmentPagerAdapter(manager) {
        override fun getPageTitle(position: Int): CharSequence? {
            return tabs[position].name
        }

        override fun getItem(position: Int): Fragment {
            return list[position]
        }

        override fun getCount(): Int {
            return this.list.size
        }

        // Pages are keyed by their fragment, not their position, and notifyDataSetChanged puts
        // every page back, so a reload that changes the tabs shows each title's fragment.
        override fun getItemId(position: Int): Long {
            return System.identityHashCode(list[position]).toLong()
        }

        // POSITION_NONE makes the pager drop every page on notifyDataSetChanged and re-instantiate
        // it, so pages follow fragmentList even when tabs are added, removed or reordered.
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position)
        }
    }

    class BannerPagerAdapter(
        private val banners: List<NewsConfigBanner>,
        private val reportService: ReportServiceProtocol?,
        private val gameId: Long
    ) : BaseBannerAdapter() {

        override fun getRealCount(): Int {
            return banners.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Maps any pager position onto a banner. For example, with 3 banners, position 7 gives
            // 7 % 3 = 1.
            val realPosition = position % (if (banners.isNotEmpty()) banners.size else 1)
            val banner = banners[realPosition]
            val imageView = ImageView(container.context)
            // A banner without a scheme does nothing on click. A click reports the 0-based
            // realPosition, unlike trackBannerShow, which reports position + 1.
            imageView.setOnClickListener {
                if (!TextUtils.isEmpty(banner.scheme)) {
                    reportService?.traceEvent(
                        container.context,
                        "02005002",
                        Properties().apply {
                            setProperty("gameId", "$gameId")
                            setProperty("position", "$realPosition")
                            setProperty("scheme", "${banner.scheme}")
                        }
                    )
                    AppRouter.getInstance()
                        .open(imageView.context as Activity, banner.scheme)
                }
            }
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            // The placeholder and the error image use the same ResourceHelper drawable. Each
            // banner is drawn with rounded corners.
            ImageLoader.with(container.context).load(banner.image)
                .placeholder(ResourceHelper.getDrawable(container.context))
                .error(ResourceHelper.getDrawable(container.context))
                .transform(RoundedCornersTransform(container.context)).into(imageView)
            container.addView(imageView)
            return imageView
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing gameId argument becomes "", and toLong then throws NumberFormatException. The
        // first load passes true, so the refresh spinner stays hidden.
        gameId = (arguments?.get("gameId") ?: "").toString().toLong()
        loadData(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! requires the fragment to be attached. The controller receives this fragment
        // as its InfoFlowView2.
        controller = InfoFlowController(activity!!, this)
        backgroundController = BackgroundScrollListener()
        reportService = ServiceManager.get(ReportServiceProtocol::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        this.container =
            inflater.inflate(R.layout.fragment_info_main, container, false)

        pageStateHelper =
            PageStateHelper(this.container.findViewById<View>(R.id.page_helper_root_view))
        contentLayout = this.container.findViewById(R.id.content_layout)
        viewPager = this.container.findViewById(R.id.viewpager)
        recommendPager = this.container.findViewById(R.id.recommented_viewpage)
        titleBar = this.container.findViewById(R.id.title_bar)
        refreshLayout = this.container.findViewById(R.id.refreshLayout)
        scrollView = this.container.findViewById(R.id.scrollViewId)
        scrollView.isNestedScrollingEnabled = true
        scrollView.isSmoothScrollingEnabled = true
        scrollView.setScrollCallBack(object : InfoFlowScrollView.ScrollCallBack {
            // Gives the scroll view the y of the tabbed content area within its parent.
            override fun getContentTop(): Int {
                return (contentLayout as ViewGroup).y.toInt()
            }
        })

        scrollView.setOnScrollChangeListener(scrollListener)

        // The adapter receives the live fragmentList and tabs lists. It starts with zero pages
        // until the first config arrives.
        viewPager.adapter =
            InfoFlowPagerAdapter(
                this.childFragmentManager,
                fragmentList,
                tabs
            )
        titleBar.setViewPager(viewPager)
        refreshLayout.setOnRefreshListener(object : BidiSwipeRefreshLayout.OnRefreshListener {
            override fun onLoadMore() {

            }

            // A pull-down reloads with the spinner shown. onLoadMore is left empty, so pulling up
            // loads nothing.
            override fun onRefresh() {
                loadData(false)
            }
        })

        this.container.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself only after it has run with a non-null context. If
            // context is null, it stays registered and tries again on the next layout.
            override fun onGlobalLayout() {
                context?.let { c ->
                    val point = Point()
                    val windowManager =
                        c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    windowManager.defaultDisplay.getSize(point)
                    // banner spans the screen width minus 39dp on each side, at a 844:372 ratio
                    val bannerHeight =
                        ((point.x - 2 * TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            39f,
                            c.resources.displayMetrics
                        )) * 372 / 844).toInt()

                    recommendPager.layoutParams.height = bannerHeight

                    titleBar.getLocationOnScreen(location)
                    scrollView.bindTopBar(titleBar, location[1])

                    val array = IntArray(2)
                    scrollView.getLocationOnScreen(array)
                    val scrollViewTopY = array[1]
                    val bottomHeight = MomentInfoUtils.getBottomBarHeight()
                    val layoutParams = contentLayout.layoutParams
                    // Sizes the content area to fill from the scroll view's top edge down to the
                    // bottom bar. For example, 2000 − 300 − 150 = 1550 px.
                    layoutParams.height = TabUtils.getScreenHeight(c) - scrollViewTopY - bottomHeight
                    contentLayout.layoutParams = layoutParams

                    this@GameInfoFragment.container.viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                }
            }
        })

        recommendPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Reports a banner impression each time the carousel settles, mapping currentItem
                // back to a real banner with the modulo. An empty list or position −1 skips the
                // report.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    context ?: return
                    with(recommendPager) {
                        val position = this.currentItem
                        val count = banners.size
                        if (position == -1 || count == 0) {
                            return
                        }
                        val real = position % count
                        trackBannerShow(real, banners[real].scheme)
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }
        })

        return this.container
    }

    override fun onVisible() {
        super.onVisible()
        // Pushes the current scroll offset to the background listener again when the page becomes
        // visible, but only if banners exist. This matches scrollListener below.
        if (banners.size != 0) {
            backgroundController.resetAndDispatch(scrollView.scrollY)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onReselected() {
        // Forwards the reselect to the current tab's fragment only when that fragment implements
        // the listener. The page then scrolls to the top and reloads with the spinner shown.
        if (viewPager.adapter!!.count != 0) {
            val position = viewPager.currentItem
            val currentFragment = fragmentList[position]
            if (currentFragment is MomentMainFragment.TabReselectListener)
                (currentFragment as MomentMainFragment.TabReselectListener).onReselected()
        }

        scrollView.scrollTo(0, 0)

        loadData(false)
    }

    private fun retry() {
        // Switches to the loading state before reloading. The retry buttons on the empty and error
        // pages call this method.
        pageStateHelper.showLoading()
        loadData(false)
    }

    private fun trackBannerShow(position: Int, scheme: String) {
        context ?: return
        if (!TextUtils.isEmpty(scheme))
            reportService?.traceEvent(
                requireContext(),
                "02005001",
                Properties().apply {
                    setProperty("gameId", "$gameId")
                    // The reported position is 1-based. For example, the first banner is reported
                    // as "1".
                    setProperty("position", "${position + 1}")
                    setProperty("scheme", "$scheme")
                }
            )
    }

    private fun createFragment(name: String, param: String): Fragment {
        // A cache hit returns early, so setHasBanner and setTabPosition run only for new
        // fragments. A reused fragment keeps the banner flag and tab position from the load that
        // created it.
        if (fragmentCache.containsKey(name) && fragmentCache[name] != null) {
            return fragmentCache[name]!!
        }
        val fragment = InfoFlowFragment.newInstance(
            param,
            gameId,
            name
        ) as InfoFlowFragment
        fragmentCache[name] = fragment

        if (banners.size == 0)
            fragment.setHasBanner(false)
        else
            fragment.setHasBanner(true)
        // This runs before the fragment is added to fragmentList, so the position is 1-based. For
        // example, with two tabs already in the list, the third tab gets 3.
        fragment.setTabPosition(fragmentList.size + 1)
        return fragment
    }

    override fun onConfigLoaded(item: NewsConfigResponse, tabIndex: Int) {
        refreshLayout.isRefreshing = false

        // Banners are replaced first because createFragment reads banners.size to set each new
        // fragment's banner flag.
        if (item.banners != null && !item.banners!!.isEmpty()) {
            banners.run {
                clear()
                addAll(item.banners!!)
            }
            recommendPager.visibility = View.VISIBLE
            recommendPager.adapter =
                BannerPagerAdapter(
                    banners,
                    reportService,
                    gameId
                )
            // The first banner is reported here, since no scroll-state change fires for the page
            // that shows first.
            trackBannerShow(0, banners[0].scheme)
        } else {
            banners.clear()
            recommendPager.visibility = View.GONE
        }

        // A null tab list is treated like an empty one, which leaves the pager with no pages.
        if (item.tabs != null) {
            tabs.run {
                clear()
                addAll(item.tabs!!)
            }
        } else {
            tabs.clear()
        }
        fragmentList.clear()
        for (tab in tabs) {
            fragmentList.add(createFragment(tab.name, tab.param))
        }

        // The title bar and the pager are refreshed only after fragmentList and tabs have both
        // been rebuilt, so titles and pages line up.
        titleBar.refreshTabs()
        viewPager.adapter!!.notifyDataSetChanged()
        // Only the tab that was current when the load started is refreshed here. tabIndex is −1 on
        // the first load, and an index past the new tab count is skipped.
        if (tabIndex != -1 && tabs.size != 0 && tabIndex <= tabs.size - 1 && fragmentList[tabIndex] is InfoFlowFragment) {
            (fragmentList[tabIndex] as InfoFlowFragment).refresh()
        }

        // Passing true shows the "no data" page when both lists are empty, and the content
        // otherwise.
        updateContentState(true)
    }

    private fun loadData(showLoading: Boolean) {
        // When offline, the method shows a toast, shows the error page only if nothing is loaded
        // yet, and stops the spinner without calling the controller.
        if (!isNetworkAvailable(context)) {
            ToastUtils.show(activity, ResourceUtils.getString(R.string.bad_network))
            updateContentState(false)
            refreshLayout.isRefreshing = false
            return
        }

        // The controller receives −1 when no tabs are loaded yet, and the selected tab otherwise.
        // onConfigLoaded gets this index back as tabIndex.
        val childFragmentPosition =
            if (viewPager.adapter!!.count == 0) -1 else viewPager.currentItem
        // showLoading true, used only for the first load, leaves the pull-to-refresh spinner
        // hidden.
        if (!showLoading) {
            refreshLayout.isRefreshing = true
        }
        controller.loadConfig(gameId, childFragmentPosition)
    }

    private fun updateContentState(showContent: Boolean) {
        // With no banners and no tabs, the content area is hidden. The page then shows either the
        // "no data" status (code −1) or the default error, and both offer retry.
        if (banners.size == 0 && tabs.size == 0) {
            contentLayout.visibility = View.GONE

            if (showContent) {
                pageStateHelper.showStatus(
                    -1,
                    ResourceUtils.getString(R.string.info_no_data)
                ) { retry() }
            } else {
                pageStateHelper.showStatus(
                    PageStateHelper.getDefaultErrorCode(),
                    PageStateHelper.getDefaultErrorMessage()
                ) { retry() }
            }
        } else {
            // When data exists and showContent is false, nothing changes, so a failed reload keeps
            // the old content visible.
            if (showContent) {
                pageStateHelper.showContent()
                contentLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun isNetworkAvailable(context: Context?): Boolean {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager ?: return true
        val networks = connectivityManager.allNetworks
        // Returns true as soon as any network reports that it is connected, and false if none
        // does.
        for (network in networks) {
            val networkInfo = connectivityManager.getNetworkInfo(network)
            if (networkInfo.isConnected) {
                return true
            }
        }
        return false
    }

    private val scrollListener: NestedScrollView.OnScrollChangeListener

    init {
        // Built in init, before onCreateView registers it on the scroll view. Scroll offsets are
        // forwarded to the background listener only while banners exist.
        scrollListener = object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                if (banners.size != 0)
                    backgroundController.dispatchScrollPosition(scrollY)
            }
        }
    }
}
