/*
 * Shows a topic page for the topic and optional game named in the launching URI: a loading state,
 * then a header and two feed tabs once the topic detail arrives. The flow runs from
 * onCreateActivity through setupViews and loadTopic to bindTopicDetail, which fills the header and
 * calls setupTabs. The layout-change listener measures two title offsets once, and the app-bar
 * offset listener reads them to slide the expanded title toward the collapsed one. orderIndex is
 * shared between the order selector button and its callback. Scroll events from TopicBus show or
 * hide the publish button, and only when a game id is present.
 */
package com.tencent.wegame.moment

import android.net.Uri
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.tencent.gpframework.common.ALog
import com.tencent.wegame.core.GsonProvider
import com.tencent.wegame.core.appbase.ActivityUtils
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.framework.common.format.CountFormatter
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.dslist.DSSource
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.bus.TopicSubscribe
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.framework.common.res.ResGet
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.framework.common.ui.UiUtils
import com.tencent.wegame.framework.common.utils.NumberUtils
import com.tencent.wegame.main.moment_api.MomentApi
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.fmmoment.TopicEliteFeedSource
import com.tencent.wegame.moment.fmmoment.TopicFeedSource
import com.tencent.wegame.moment.model.OrderOption
import com.tencent.wegame.moment.views.TopicMomentTabIndicatorView
import com.tencent.wegame.moment.views.showOrderSelector
import com.tencent.wegame.widgets.viewpager.TabHelper
import com.tencent.wegame.widgets.viewpager.TabInfo
import com.tencent.wegame.widgets.viewpager.TabItem
import kotlinx.android.synthetic.main.activity_topic_moment.*
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.dimen

class TopicMomentActivity : BaseActivity() {

    private val logger by lazy {
        ALog.ALogger("topicmoment", javaClass.simpleName)
    }

    private val layoutResId = R.layout.activity_topic_moment

    /**
     * Falls back to an empty string when the intent has no data URI or no topic_id parameter.
     */
    private val topicId: String by lazy {
        intent?.data?.getQueryParameter("topic_id") ?: ""
    }
    private val gameId: Long by lazy {
        // Falls back to 0 when game_id is missing, and any value at or below 0 turns off the
        // publish button and the scroll handling.
        intent?.data?.getQueryParameter("game_id")?.let { NumberUtils.parseLong(it) } ?: 0L
    }

    /**
     * Status bar height plus toolbar height, for example 24 + 48 = 72 px; this becomes the top
     * margin that keeps loading and error pages below the navigation bar.
     */
    private val navBarHeight: Int by lazy {
        val statusBarHeight = UiUtils.getStatusBarHeight(context)
        statusBarHeight.toInt() + dimen(R.dimen.topic_moment_toolbar_height)
    }

    private lateinit var pageHelper: PageStateHelper

    // Built anew on every access
    private val tabList: List<TabInfo>
        get() {
            // Both tabs load through GameFeedFragment with a list request carrying topicId and a
            // feedOrder: TIME for "/moment" and ELITE for "/best". Those paths are matched by
            // initialTabIndex and updateOrderSelectorVisibility.
            val momentTitle = ResGet.getString(R.string.post_txt)
            val momentArgs = DSListArgs.Builder(
                createDsListRequest(
                    MomentApi.momentFeedsUrl(), bundleOf(
                        "topicId" to topicId,
                        "feedOrder" to FeedType.TIME.value
                    )
                )
            ).dataSourceClazz(TopicFeedSource::class.java)
                .build()
                .toBundle()
            val momentTab = TabItem("/moment", momentTitle, GameFeedFragment::class.java, momentArgs)

            val eliteTitle = ResGet.getString(R.string.feed_list_elite_name)
            val eliteArgs = DSListArgs.Builder(
                createDsListRequest(
                    MomentApi.eliteFeedsUrl(), bundleOf(
                        "topicId" to topicId,
                        "feedOrder" to FeedType.ELITE.value
                    )
                )
            ).dataSourceClazz(TopicEliteFeedSource::class.java)
                .build()
                .toBundle()
            val eliteTab = TabItem("/best", eliteTitle, GameFeedFragment::class.java, eliteArgs)

            return listOf(momentTab, eliteTab)
        }
    /**
     * Chooses the tab whose path equals the intent URI path, so a path of "/best" gives 1. A
     * missing or unknown path gives 0.
     */
    private val initialTabIndex: Int by lazy {
        val targetPath = intent?.data?.path
        val index = tabList.indexOfFirst {
            it.path == targetPath
        }
        if (index >= 0) index else 0
    }
    private lateinit var tabHelper: TabHelper

    /**
     * Index into orderOptions, so 0, the starting value, means time order.
     */
    private var orderIndex = 0

    /**
     * Both stay null until layoutChangeListener measures them, and the app-bar listener skips each
     * translation while its value is null.
     */
    private var startTitleOffset: Int? = null
    private var titleOffset: Int? = null

    override fun onCreateActivity() {
        super.onCreateActivity()

        // Paired with unregister in onDestroy. Events handled here change topic_moment_publish,
        // which exists only after setContentView.
        TopicBus.getInstance().register(this)

        ActivityUtils.initWindow(this)
        setContentView(layoutResId)

        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()

        TopicBus.getInstance().unregister(this)
    }

    @TopicSubscribe(topic = "MomentScrollDirection")
    fun onScrollDirection(scrollingDown: Boolean) {
        // The publish button is made visible only when gameId > 0, so without a game id there is
        // nothing to toggle.
        if (gameId <= 0) {
            return
        }
        // Scrolling down hides a visible button and scrolling up restores a GONE one; any other
        // state is left as it is.
        if (scrollingDown && topic_moment_publish.visibility == VISIBLE) {
            topic_moment_publish.visibility = GONE
            return
        }
        if (!scrollingDown && topic_moment_publish.visibility == GONE) {
            topic_moment_publish.visibility = VISIBLE
        }
    }

    // Fades the count text and moves the expanded title toward the collapsed one while the app bar scrolls
    private val appBarOffsetListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
        if (alreadyDestroyed()) {
            return@OnOffsetChangedListener
        }

        // Maps offset 0 to alpha 1 and a full collapse to 0, clamped. With totalScrollRange 300
        // and offset -150, alpha is 0.5.
        val alpha = UiUtils.interpolate(
            offset.toFloat(),
            floatArrayOf(0f, (-appBarLayout.totalScrollRange).toFloat()),
            floatArrayOf(1f, 0f),
            UiUtils.Extrapolation.CLAMP
        )
        count_desc.alpha = alpha

        // translationX grows linearly from 0 to the measured offset. With an offset of 100 at half
        // collapse, it is 50.
        startTitleOffset?.let {
            val startTitleOffset = UiUtils.interpolate(
                offset.toFloat(),
                floatArrayOf(0f, (-appBarLayout.totalScrollRange).toFloat()),
                floatArrayOf(0f, it.toFloat()),
                UiUtils.Extrapolation.CLAMP
            )
            start_title_view.translationX = startTitleOffset
            start_left_pound_icon_view.translationX = startTitleOffset
            start_right_pound_icon_view.translationX = startTitleOffset
        }

        titleOffset?.let {
            val titleOffset = UiUtils.interpolate(
                offset.toFloat(),
                floatArrayOf(0f, (-appBarLayout.totalScrollRange).toFloat()),
                floatArrayOf(0f, it.toFloat()),
                UiUtils.Extrapolation.CLAMP
            )
            // Subtracting the offset, which is negative while collapsing, adds back the distance
            // the app bar has scrolled. At offset -300 with titleOffset -200, translationY is 100.
            start_title_view.translationY = titleOffset - offset
            start_left_pound_icon_view.translationY = titleOffset - offset
            start_right_pound_icon_view.translationY = titleOffset - offset
        }
    }

    // Measures the distance between the expanded and the collapsed title once both are laid out
    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Measures only once. While either title still has zero width, it returns and waits
            // for a later layout pass.
            if (startTitleOffset == null) {
                if (start_title_view.width <= 0) {
                    return
                }
                if (title_view.width <= 0) {
                    return
                }
                // Horizontal and vertical distance from the expanded title to the collapsed title,
                // both taken relative to contentView so they can be compared.
                startTitleOffset = title_view.getLeftRelativeTo(contentView) - start_title_view.getLeftRelativeTo(contentView)
                titleOffset = title_view.getTopRelativeTo(contentView) - start_title_view.getTopRelativeTo(contentView)
            }
            // Removes itself once the offsets are known, so later layouts never overwrite them.
            if (startTitleOffset != null) {
                contentView.removeOnLayoutChangeListener(this)
            }
        }
    }

    private fun setupViews() {
        // Dark status bar icons while loading; bindTopicDetail switches them to light.
        UiUtils.setStatusBarLightMode(true, activity!!.window)

        left_nav_back_black_btn_view.setOnClickListener {
            finish()
        }

        page_helper_root_view.backgroundColorResource = R.color.C4
        (page_helper_root_view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = navBarHeight
        pageHelper = PageStateHelper(page_helper_root_view)

        loadTopic()
    }

    private fun loadTopic() {
        pageHelper.showLoading()
        // Code 0 means success, and the result is then used as non-null. Any other code shows the
        // error page, whose retry action calls loadTopic again.
        fetchTopicDetail(topicId, object : DSSource.ResultCallback<TopicDetail> {
            override fun onResult(code: Int, msg: String?, result: TopicDetail?) {
                // The callback can arrive after the activity is gone, so it returns before
                // touching any views.
                if (alreadyDestroyed()) {
                    return
                }
                if (code == 0) {
                    pageHelper.showContent()
                    bindTopicDetail(result!!)
                } else {
                    pageHelper.showError(code, msg) {
                        loadTopic()
                    }
                }
            }
        })
    }

    private fun bindTopicDetail(topic: TopicDetail) {
        if (gameId > 0) {
            topic_moment_publish.visibility = VISIBLE
            topic_moment_publish.setOnClickListener {
                // The topics parameter is a one-element JSON array of the title, for example
                // ["Weekend"].
                val topicsValue = GsonProvider.getGson().toJsonTree(mutableListOf(topic.safeTitle)).toString()
                val uri = Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme))
                    .authority("publish_moment")
                    .appendQueryParameter("confirm_login", "1")
                    .appendQueryParameter("topics", topicsValue)
                    .appendQueryParameter("game_id", gameId.toString())
                    .build()
                AppRouter.getInstance().open(this, uri.toString())
            }
        }

        // Swaps the plain loading header for the topic header, with a white back button and a
        // transparent status bar.
        initial_title_view.visibility = GONE
        left_nav_back_black_btn_view.visibility = GONE

        statusbar_placeholder_view.backgroundColorResource = android.R.color.transparent
        UiUtils.setStatusBarLightMode(false, activity!!.window)

        left_nav_back_white_btn_view.setOnClickListener {
            finish()
        }
        // INVISIBLE rather than GONE keeps title_view laid out with a real width and position,
        // which layoutChangeListener needs in order to measure it.
        left_pound_icon_view.visibility = INVISIBLE
        title_view.visibility = INVISIBLE
        title_view.text = topic.safeTitle
        right_pound_icon_view.visibility = INVISIBLE
        start_title_view.text = topic.safeTitle

        contentView.addOnLayoutChangeListener(layoutChangeListener)

        // Both counts are formatted with CountFormatter before being placed into the
        // topic_num_read_post string.
        val readCountDesc = ResGet.getString(
            R.string.topic_num_read_post,
            CountFormatter.format(topic.readCount.toInt()),
            CountFormatter.format(topic.feedsCount.toInt())
        )
        count_desc.text = readCountDesc

        setupTabs()

        // Attached after the header is filled; until the offsets are measured, only the alpha fade
        // applies.
        appbar_view.addOnOffsetChangedListener(appBarOffsetListener)
    }

    private fun setupTabs() {
        tabHelper = TabHelper()
        tabHelper.apply {
            val tabIndexView = findViewById<TopicMomentTabIndicatorView>(R.id.tab_list_view)
            val viewPager = findViewById<ViewPager>(R.id.viewpager)
            bind(tabIndexView, viewPager, supportFragmentManager)
            setOnTabChangeListener(object : TabHelper.TabChangeListener() {
                override fun onTabChanged(index1: Int, tab1: TabInfo?, index2: Int, tab2: TabInfo?) {
                    super.onTabChanged(index1, tab1, index2, tab2)
                    updateOrderSelectorVisibility()
                }
            })
            setTabs(tabList, 1, initialTabIndex)
        }
        // Sets visibility for the initially selected tab, and the tab-change listener keeps it
        // current afterwards.
        updateOrderSelectorVisibility()
        order_selector_btn_view.text = orderOptions[orderIndex].label
        order_selector_btn_view.setOnClickListener(OrderSelectorClickListener())
    }

    private fun updateOrderSelectorVisibility() {
        // Ordering applies only to the "/moment" tab. INVISIBLE keeps the button's space in the
        // layout on other tabs.
        order_selector_btn_view.visibility = if (tabHelper.getTab(tabHelper.getCurrentIndex())?.path == "/moment") {
            VISIBLE
        } else {
            INVISIBLE
        }
    }

    private inner class OrderSelectorClickListener : View.OnClickListener {
        /**
         * Stores the chosen index, updates the button label and passes that option's feedOrder to
         * the current fragment when it is a GameFeedFragment.
         */
        private inner class OrderSelectCallback : (Int) -> Unit {
            override fun invoke(orderIndex: Int) {
                this@TopicMomentActivity.orderIndex = orderIndex
                order_selector_btn_view.text = orderOptions[this@TopicMomentActivity.orderIndex].label
                val fragment = tabHelper.getFragment(tabHelper.getCurrentIndex())
                if (fragment is GameFeedFragment) {
                    fragment.setFeedOrder(orderOptions[this@TopicMomentActivity.orderIndex].feedOrder)
                }
            }
        }

        override fun onClick(v: View?) {
            // The current orderIndex is passed so the selector opens with the active option
            // marked.
            showOrderSelector(context, order_selector_btn_view, orderOptions, orderIndex, OrderSelectCallback())
        }
    }

    companion object Companion {
        /**
         * Index 0 orders by time and index 1 uses FeedType.GENERAL under the like label. The
         * labels are resolved once, when the companion object is first used.
         */
        private val orderOptions = listOf(
            OrderOption(ResGet.getString(R.string.topic_order_by_time), FeedType.TIME.value),
            OrderOption(ResGet.getString(R.string.topic_order_by_like), FeedType.GENERAL.value)
        )
    }

}
