/*
 * Base activity for a feed detail page. It reads a content id and strategy from the launch uri,
 * fetches the detail over the network, hands the result to subclasses through updateNewsInfo, and
 * then connects the comment list and the bottom input bar to it. onCreateActivity sets the order:
 * layout, uri parsing, views (which create mLoadMoreSponsor), auth monitor, and then the detail
 * request. A successful detail leads to comment binding, the collect icon and a community request,
 * and collectFeed runs when that request succeeds or fails. newsInfo and the counters are state
 * shared with the input bar callbacks registered in init.
 */
package com.tencent.wegame.main.feeds.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.SizeUtils
import com.tencent.gpframework.bidiswipe.BidiSwipeRefreshLayout
import com.tencent.wegame.core.AuthMonitor
import com.tencent.wegame.core.CoreContext
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.core.report.ReportManager
import com.tencent.wegame.core.util.DateUtils
import com.tencent.wegame.framework.common.pagestate.PageStateHelper
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.framework.common.view.DebounceClickListener
import com.tencent.wegame.framework.moment.praise.FeedPraiseRequest
import com.tencent.wegame.main.commont_api.ActivityPublishInputViewController
import com.tencent.wegame.main.commont_api.AllCommentViewController
import com.tencent.wegame.main.commont_api.CommentServiceProtocol
import com.tencent.wegame.main.commont_api.InputListener
import com.tencent.wegame.main.commont_api.PraiseCallback
import com.tencent.wegame.main.commont_api.SubmitCallback
import com.tencent.wegame.main.feeds.R
import com.tencent.wegame.main.feeds.collect.CollectIconHelper
import com.tencent.wegame.main.feeds.collect.FeedCollector
import com.tencent.wegame.main.feeds.entity.FeedContentType
import com.tencent.wegame.main.feeds.entity.FeedNewsInfo
import com.tencent.wegame.main.feeds.entity.FeedVideoInfo
import com.tencent.wegame.main.feeds.entity.NewsFeedsEntity
import com.tencent.wegame.main.feeds.entity.VideoFeedsEntity
import com.tencent.wegame.service.business.CommentDefines
import com.tencent.wegame.service.business.bean.BaseFeedsInfo
import com.tencent.wegame.service.business.bean.ParentFeedsEntity
import com.tencent.wegamex.service.business.SessionServiceProtocol
import com.tencent.wglogin.datastruct.AuthStatus
import com.tencent.wglogin.wgauth.AuthEvent
import ext.base.core.list.loadmore.LoadMoreSponsor
import ext.common.foundation.log.LogUtils
import infra.platform.service.manager.ServiceManager
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import retrofit2.Call

/**
 * Subclasses supply the layout, content and comment target types, the scroll and refresh views,
 * and the rendering of the detail. This class drives the loading and the comment and input bar
 * wiring.
 */
abstract class FeedsDetailActivity : BaseActivity() {

    companion object {
        val logger: LogUtils.Logger = LogUtils.Logger("FeedsDetailActivity", javaClass.simpleName)
    }

    /**
     * Runs when the auth monitor reports a created login. It fetches the detail again, which
     * rebinds the comment views and the collect icon, and refreshes the comment list so the page
     * follows the new login.
     */
    private fun reloadOnLogin() {
        requestNewsDetailData()
        allCommentViewController.refresh()
    }

    // Nothing to clear when the login is cleared.
    private fun clearOnLogout() {}

    /**
     * Assigned in parseIntentParams. The collect click handler reads it, and reading it before
     * that assignment throws UninitializedPropertyAccessException.
     */
    protected lateinit var session: SessionServiceProtocol

    /**
     * Stays null until initViews runs. Every use goes through ?., so a state change requested
     * before then shows nothing.
     */
    protected var pageHelper: PageStateHelper? = null

    /**
     * Created in initAuthMonitor and released in onDestroy.
     */
    protected lateinit var authMonitor: AuthMonitor

    /**
     * When this is null, the pull-to-load wiring in initViews and the loading updates in
     * updateLoadState are skipped.
     */
    abstract val refreshLayout: BidiSwipeRefreshLayout?

    protected var totalCommentCount = 0

    /**
     * Copied from the detail response on each success. It stays 0 until then and is passed to
     * allCommentViewController.updateRange.
     */
    protected var hotCommentCount = 0
    /**
     * Like count from the detail response, passed to the input bar through setSelection.
     */
    protected var likeNum = 0

    /**
     * Fills session, contentId and strategy. It must run before requestNewsDetailData, which reads
     * contentId.
     */
    private fun parseIntentParams() {
        session = ServiceManager.findService(SessionServiceProtocol::class.java)

        if (intent != null) {
            var uri = intent.data
            // The feed routes name the id content_id, the game tab routes iid. Empty when the uri or
            // both are missing; the request is still sent with the empty id.
            contentId = uri?.getQueryParameter("content_id") ?: uri?.getQueryParameter("iid") ?: ""
            try {
                // A missing parameter becomes "-1". A value such as "abc" makes parseInt throw,
                // and the catch leaves strategy at its previous value, which is -1 on a fresh
                // activity.
                var strategyStr = uri?.getQueryParameter("strategy") ?: "-1"
                strategy = Integer.parseInt(strategyStr)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Holds 1 when the user has not liked the feed and 0 when they have. It is derived from
     * getIsLike and passed to setSelection.
     */
    protected var unlikeFlag = 1

    /**
     * Stays null until the first detail response with error code 0, and is replaced on each later
     * success.
     */
    protected var newsInfo: NewsInfoRsp? = null
    private var communityInfo: FeedsCommunityInfoRsp? = null

    /**
     * Obtained when the activity is constructed. The init block and the adapter created in
     * createLoadMoreAdapter both depend on it.
     */
    protected val allCommentViewController: AllCommentViewController = ServiceManager.findService(CommentServiceProtocol::class.java).allCommentViewController

    /**
     * Created in initViews. bindCommentViews calls load() on it, so initViews has to run before
     * any detail response arrives.
     */
    lateinit var mLoadMoreSponsor: LoadMoreSponsor

    /**
     * True from animation start to animation end. While it is true, collapseInput and expandInput
     * do nothing.
     */
    var inputAnimating: Boolean = false
    /**
     * Starts false, so expandInput is the first of the two toggles that acts.
     */
    private var inputShown: Boolean = false

    abstract val scrollView: NestedScrollView?

    private fun collectFeed() {
        val uri = intent.data
        val strategy = uri?.getQueryParameter("strategy")
        // Collection only goes ahead when the uri's strategy parameter equals the literal compared
        // here. A missing parameter gives null, and Kotlin's nullable equals returns false for it.
        if (strategy.equals("xxx")) {
            var feeds: ParentFeedsEntity? = null
            if (newsInfo != null && newsInfo!!.getContentType() == FeedContentType.ArticalNews.code()) {
                feeds = NewsFeedsEntity()
                feeds.setLayoutType("1")
                val baseFeedsInfo = BaseFeedsInfo()
                baseFeedsInfo.setContentId(newsInfo!!.getContentId())
                baseFeedsInfo.setContentType(newsInfo!!.getContentType())
                baseFeedsInfo.setSourceType(newsInfo!!.getSourceType())
                baseFeedsInfo.setSourceId(newsInfo!!.getSourceId())
                baseFeedsInfo.setCommentAppid(newsInfo!!.getCommentAppid())
                baseFeedsInfo.setGameId(newsInfo!!.getGameId())
                feeds.setBaseFeedsInfo(baseFeedsInfo)
                val feedNewsInfo = FeedNewsInfo()
                feedNewsInfo.setTitle(newsInfo!!.getTitle())
                feedNewsInfo.setAuthor(newsInfo!!.getAuthor())
                feedNewsInfo.setAuthorIcon(newsInfo!!.getAuthorIcon())
                // If the content date cannot be parsed, the publish time becomes 0L.
                feedNewsInfo.setSourcePublishTime(DateUtils.parse(newsInfo!!.getContentDate())?.time ?: 0L)
                feedNewsInfo.setContentCover(newsInfo!!.getContentCover())
                feedNewsInfo.setSource(newsInfo!!.getSource())
                // communityInfo is null when the game id was not positive. After a failed
                // community request it keeps its earlier value, which is null on the first load,
                // so the game name falls back to "".
                feedNewsInfo.setGameName(communityInfo?.getGameName() ?: "")
                feedNewsInfo.setCommentNum(newsInfo!!.getTotalComment())
                feedNewsInfo.setScheme(intent.scheme)
                feeds.setFeedNewsInfo(feedNewsInfo)
                feeds.setTotalCommentCount(newsInfo!!.getTotalComment())

            } else if (newsInfo != null && newsInfo!!.getContentType() == FeedContentType.Video.code()) {
                feeds = VideoFeedsEntity()
                feeds.setLayoutType("2")
                val baseFeedsInfo = BaseFeedsInfo()
                baseFeedsInfo.setContentId(newsInfo!!.getContentId())
                baseFeedsInfo.setContentType(newsInfo!!.getContentType())
                baseFeedsInfo.setSourceType(newsInfo!!.getSourceType())
                baseFeedsInfo.setSourceId(newsInfo!!.getSourceId())
                baseFeedsInfo.setCommentAppid(newsInfo!!.getCommentAppid())
                baseFeedsInfo.setGameId(newsInfo!!.getGameId())
                feeds.setBaseFeedsInfo(baseFeedsInfo)
                val videoInfo = FeedVideoInfo()
                videoInfo.setTitle(newsInfo!!.getTitle())
                videoInfo.setSourcePublishTime(DateUtils.parse(newsInfo!!.getContentDate())?.time ?: 0L)
                videoInfo.setContentCover(newsInfo!!.getContentCover())
                videoInfo.setSource(newsInfo!!.getSource())
                videoInfo.setVideoSourceType(newsInfo!!.getVideoSourceType())
                videoInfo.setVideoUrl(newsInfo!!.getVideoUrl())
                videoInfo.setVideoSourceType(newsInfo!!.getVideoSourceType())
                videoInfo.setVideoSec(newsInfo!!.getVideoSec())
                videoInfo.setGameName(communityInfo?.getGameName() ?: "")
                videoInfo.setCommentNum(newsInfo!!.getTotalComment())
                videoInfo.setScheme(intent.scheme)
                feeds.setFeedVideoInfo(videoInfo)
                feeds.setTotalCommentCount(newsInfo!!.getTotalComment())
            }
            if (feeds != null) {
                FeedCollector.collect(feeds)
            }
        }
    }


    /**
     * Shows the loading state and queries the detail for contentId and contentType. On success it
     * stores the response and triggers the follow-up steps. On either failure path it shows an
     * error page whose retry calls this method again.
     */
    private fun requestNewsDetailData() {
        pageHelper?.showLoading()

        val userId = ServiceManager.findService(SessionServiceProtocol::class.java).userId()
        val param = NewsInfoParam()
        // An empty user id is sent as tgpid 0.
        param.setTgpid(if (TextUtils.isEmpty(userId)) 0 else java.lang.Long.parseLong(userId))
        param.setContentId(contentId)
        param.setContentType(contentType)

        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
                .create(FeedsDetailProtocol::class.java)
                .query(param)
        // NetworkOnly means a failed network call goes straight to onFailure without falling back
        // to a cached response.
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<NewsInfoRsp> {
                override fun onResponse(call: Call<NewsInfoRsp>, response: NewsInfoRsp) {
                    logger.info(" detail article onFailure  >> failure ")
                    // A response that arrives with a nonzero error code is treated as a failure.
                    // It is reported, an error page with retry is shown and onDetailLoadFailed is
                    // called, while newsInfo and the counters keep their previous values.
                    if (response.getErrorCode() != 0) {
                        ReportManager.report("ArticleInfoService", false/* isSuccess */)
                        pageHelper?.showError(-1,
                            ResourceUtils.getString(R.string.feeds_detail_activity),
                            this@FeedsDetailActivity::requestNewsDetailData)
                        onDetailLoadFailed()
                        return
                    }
                    // Collapse a malformed "https:////" prefix of the cover url
                    if (!TextUtils.isEmpty(response.getContentCover()) && response.getContentCover()
                            .indexOf("https:////") > -1) {
                        response.setContentCover(response.getContentCover().replace("https:////", "https://"))
                    }

                    // newsInfo and the counters are set first, because updateNewsInfo,
                    // bindCommentViews and updateCollectIcon all read them.
                    newsInfo = response
                    totalCommentCount = newsInfo?.getTotalComment() ?: 0
                    hotCommentCount = newsInfo?.getHotCommentCount() ?: 0
                    likeNum = newsInfo?.getLikeNum() ?: 0
                    // For example, getIsLike true gives unlikeFlag 0, and false or null gives 1.
                    unlikeFlag = if (newsInfo?.getIsLike() == true) 0 else 1

                    if (newsInfo != null) {
                        updateNewsInfo(newsInfo!!)
                    }
                    bindCommentViews()
                    updateCollectIcon()
                    // A missing game id becomes 0, which makes requestCommunityData skip the
                    // network and call collectFeed directly.
                    var gameId: Int = newsInfo?.getGameId() ?: 0
                    requestCommunityData(gameId)
                }

                // Transport-level failure. It shows the network error page with the same retry and
                // calls the same hook as a bad error code.
                override fun onFailure(call: Call<NewsInfoRsp>, errorCode: Int, msg: String, e: Throwable) {
                    logger.info(" detail article onFailure  >> failure ")
                    ReportManager.report("ArticleInfoService", false/* isSuccess */)
                    pageHelper?.showError(
                        PageStateHelper.networkErrorCode(),
                        PageStateHelper.networkErrorMessage(),
                        this@FeedsDetailActivity::requestNewsDetailData
                    )
                    onDetailLoadFailed()
                }
            }, NewsInfoRsp::class.java, CacheHttp.buildCacheKey(call.request(), ""))
    }

    /**
     * Called on each successful detail response, before the comment views are bound.
     */
    abstract fun updateNewsInfo(newsInfo: NewsInfoRsp)

    /**
     * Empty until parseIntentParams runs. It is also empty when the uri has neither id parameter.
     */
    private var contentId: String = ""
    protected var strategy: Int = -1


    /**
     * Configures the input bar and the comment list from newsInfo and the counters, puts the
     * comment adapter into viewStub2 and starts the first comment page. It runs again on every
     * successful detail load, including the reload after login.
     */
    private fun bindCommentViews() {
        // An id that is missing or not a number falls back to 0
        val authorId = if (!TextUtils.isEmpty(newsInfo?.getAuthorId())) {
            try {
                // For example, "1024" gives 1024, while "10a" makes toInt throw and is caught.
                newsInfo!!.getAuthorId()!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }

        } else {
            0
        }
        // A missing comment app id gives input mode -1 here, whereas the init callbacks fall back
        // to 0.
        mActivityPublishInputViewController.setInputMode(newsInfo?.getCommentAppid() ?: -1)
        mActivityPublishInputViewController.sendComment(authorId,
                newsInfo?.getSourceId()?:"", feedType)
        mActivityPublishInputViewController.setVisible(true)
        // Passes the like count, the like flag and the comment total, in that order.
        mActivityPublishInputViewController.setSelection(likeNum, unlikeFlag, totalCommentCount)

        allCommentViewController.setArgument(feedType, newsInfo?.getAuthorId()?.toString()?:"",newsInfo?.getSourceId()?:"",
                mActivityPublishInputViewController)
        allCommentViewController.selectTab(newsInfo?.getCommentAppid()?:-1)
        allCommentViewController.updateRange(hotCommentCount, totalCommentCount)
        inflateViewStub(allCommentViewController.adapter, R.id.viewStub2)

        // The first page loads through createLoadMoreAdapter into
        // allCommentViewController.loadMore.
        mLoadMoreSponsor.load()
    }

    private fun initAuthMonitor() {
        authMonitor = CoreContext.createAuthMonitor()
        authMonitor.setCallback(object : AuthMonitor.AuthCallback {
            override fun onAuthChanged(event: AuthEvent?) {
                // A null event and any other status type both fall to the empty branch.
                when(event?.type) {
                    AuthStatus.Type.AUTH_CLEARED -> clearOnLogout()
                    AuthStatus.Type.AUTH_CREATED -> reloadOnLogin()
                    else -> {}
                }
            }

        })
    }

    /**
     * This property must stay declared above the init block, because Kotlin runs property
     * initializers and init blocks in declaration order and init uses it.
     */
    protected val mActivityPublishInputViewController: ActivityPublishInputViewController = ServiceManager.findService(CommentServiceProtocol::class.java).activityPublishInputViewController


    /**
     * Registers the input bar callbacks once, at construction. Each callback reads newsInfo when
     * it fires, so before a detail has loaded it sends 0 or "" values.
     */
    init {
        mActivityPublishInputViewController.setListener(CollectIconBinder())
        mActivityPublishInputViewController.addListener(object : InputListener{
            override fun onAction() {
                // When the comment header has not been inflated yet, the action does nothing.
                // Otherwise the scroll view moves so that the header's parent sits at the top.
                if(allCommentViewController.adapter.headerView!=null){
                    scrollView?.fling(0)
                    scrollView?.smoothScrollTo(0, (allCommentViewController.adapter.headerView?.parent as ViewGroup).top)
                }
            }
        })
        mActivityPublishInputViewController.setSubmitCallback(object : SubmitCallback<Boolean> {
            // The praise view is updated with the flag, and PraiseReportHelper receives its
            // negation. Only when attitudeChanged is false does the code reset the input mode and
            // send a praise report with the strategy and source "detail".
            override fun onSubmit(attitudeChanged: Boolean) {

                mActivityPublishInputViewController.getPraiseViewController().update(attitudeChanged)

                PraiseReportHelper.report(!attitudeChanged, newsInfo?.getContentId() ?: "", newsInfo?.getContentType() ?:0)
                if(!attitudeChanged) {
                    val baseFeedsInfo = BaseFeedsInfo().apply {
                        this.setContentType(newsInfo?.getContentType()?:0)
                        this.setContentId(newsInfo?.getContentId()?:"")
                        this.setSourceType(newsInfo?.getSourceType()?:"")
                        this.setSourceId(newsInfo?.getSourceId()?:"")
                    }
                    mActivityPublishInputViewController.setInputMode(newsInfo?.getCommentAppid() ?: 0)
                    DetailReportHelper.reportPraise(baseFeedsInfo, strategy, "detail")
                }
            }
        })

        // Each praise action gets its request object from the comment service at the time the
        // request is asked for.
        mActivityPublishInputViewController.setPraiseCallback(object: PraiseCallback<FeedPraiseRequest> {
            override fun getRequest(): FeedPraiseRequest {
                return ServiceManager.findService(CommentServiceProtocol::class.java).feedPraiseRequest
            }
        })

        // Each comment click resets the input mode and sends a comment report built from the
        // current newsInfo.
        mActivityPublishInputViewController.setOnCommentClickListener(object : InputListener {
            override fun onAction() {
                val baseFeedsInfo = BaseFeedsInfo().apply {
                    this.setContentType(newsInfo?.getContentType()?:0)
                    this.setContentId(newsInfo?.getContentId()?:"")
                    this.setSourceType(newsInfo?.getSourceType()?:"")
                    this.setSourceId(newsInfo?.getSourceId()?:"")
                }
                mActivityPublishInputViewController.setInputMode(newsInfo?.getCommentAppid() ?: 0)
                DetailReportHelper.reportComment(baseFeedsInfo, strategy, "detail")
            }
        })
    }

    /**
     * Holds -1 until the first animation, which records the input view's resting y. Later
     * animations offset from this same baseline, so repeated toggles do not drift.
     */
    var inputViewY = -1f
        private set


    abstract val contentType: Int

    abstract val feedType: CommentDefines.TargetType

    /**
     * Binds the collected state of input_collect_layout for the current content. The !! throws if
     * the input view has no such layout.
     */
    open fun updateCollectIcon() {
        val collectLayout = mActivityPublishInputViewController.getInputViewController().contentView
                .findViewById<View>(R.id.input_collect_layout)
        CollectIconHelper.bind(context,
                newsInfo?.getContentId() ?: "", newsInfo?.getContentType() ?: 0,
                collectLayout!!)
    }

    abstract val layoutId: Int

    /**
     * Sets up the page state helper on page_helper_root_view, inflates the input bar into
     * viewstub_input, enables only pull-to-load, and creates mLoadMoreSponsor.
     */
    open fun initViews() {
        val contentView = rootView.findViewById<View>(R.id.page_helper_root_view)
        contentView.setBackgroundColor(resources.getColor(R.color.C3))
        pageHelper = PageStateHelper(contentView)
        inflateViewStub(mActivityPublishInputViewController.getInputViewController(), R.id.viewstub_input)
        // Pull-to-refresh is disabled. Pulling to load calls mLoadMoreSponsor.load, which fetches
        // the next comment page.
        refreshLayout?.setRefreshEnabled(false)
        refreshLayout?.setLoadEnabled(true)
        refreshLayout?.setOnRefreshListener(object : BidiSwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {}
            override fun onLoadMore() {
                mLoadMoreSponsor.load()
            }
        })
        val loadMoreAdapter = createLoadMoreAdapter()
        // The sponsor reports each load result back through updateLoadState.
        mLoadMoreSponsor = object : LoadMoreSponsor(loadMoreAdapter) {
            override fun updateLoadState(hasErrorItem: Boolean, hasMoreItem: Boolean) {
                this@FeedsDetailActivity.updateLoadState(hasErrorItem, hasMoreItem)
            }
        }
    }

    /**
     * Hook with an empty body, called on both detail failure paths after the error page is shown.
     */
    open fun onDetailLoadFailed() {}

    private fun createLoadMoreAdapter() = LoadMoreSponsor.LoadMoreAdapter { allCommentViewController.loadMore(it) }

    /**
     * Stops the loading indicator and keeps pull-to-load enabled only while more comments exist.
     * If the comment controller still reports that it is loading, it is reset.
     */
    fun updateLoadState(hasErrorItem: Boolean, hasMoreItem: Boolean) {
        refreshLayout?.setLoading(false)
        refreshLayout?.setLoadEnabled(hasMoreItem)
        if (allCommentViewController.isLoading) {
            allCommentViewController.reset()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        authMonitor.release()
    }

    /**
     * Order matters here: the views must exist and contentId must be parsed before the detail
     * request, whose response uses pageHelper and mLoadMoreSponsor.
     */
    override fun onCreateActivity() {
        super.onCreateActivity()
        setContentView(layoutId)
        parseIntentParams()
        initViews()
        initAuthMonitor()
        requestNewsDetailData()
    }

    /**
     * collectFeed reads communityInfo only through the value stored here, so an override that
     * skips this assignment leaves the game name empty.
     */
    open fun updateCommunityInfo(info: FeedsCommunityInfoRsp?) {
        communityInfo = info
    }

    /**
     * A null or non-positive game id, such as 0, clears communityInfo and collects at once without
     * a request. Otherwise the community info is fetched, and collectFeed runs after both success
     * and failure.
     */
    private fun requestCommunityData(gameId: Int?) {
        if (gameId == null || gameId <= 0) {
            updateCommunityInfo(null)
            collectFeed()
            return
        }

        val userId = ServiceManager.findService(SessionServiceProtocol::class.java).userId()
        val param = FeedsCommunityInfoParam()
        var userTgp = 0L
        if(!TextUtils.isEmpty(userId)){
            // A non-empty user id becomes the tgpid, and an empty one leaves it at 0L.
            userTgp = userId.toLong()
        }
        param.setTgpid(userTgp)
        param.setGameId(gameId)
        param.setFrom(3)
        val call = ServiceRequestBuilder.get(ServerConfig.ServerType.PROFILE)
            .create(FeedsCommunityInfoProtocol::class.java)
            .query(param)
        CacheHttp.request(call, CacheMode.NetworkOnly, object : ApiCallback<FeedsCommunityInfoRsp> {
                override fun onResponse(call: Call<FeedsCommunityInfoRsp>, response: FeedsCommunityInfoRsp) {
                    logger.info(" requestGameCommunityData onFailure  >> failure ")
                    updateCommunityInfo(response)
                    collectFeed()
                }

                // A failure leaves communityInfo unchanged but still lets collection proceed.
                override fun onFailure(call: Call<FeedsCommunityInfoRsp>, errorCode: Int, msg: String, e: Throwable) {
                    logger.info(" requestGameCommunityData onFailure  >> failure ")
                    collectFeed()
                }
            }, FeedsCommunityInfoRsp::class.java, CacheHttp.buildCacheKey(call.request(), ""))
    }

    /**
     * The height of content_holder is reset to 55dp and relaid out on every resume.
     */
    override fun onResume() {
        super.onResume()
        findViewById<View>(R.id.content_holder).layoutParams.height =
                SizeUtils.dp2px(55f)
        findViewById<View>(R.id.content_holder).requestLayout()
    }

    /**
     * Animates the offset from height back to 0, returning the input view to its recorded baseline
     * y.
     */
    fun collapseInput() {
        if (!inputAnimating && inputShown) {
            var height = mActivityPublishInputViewController.getInputViewController().contentView!!.height
            // Height is floored at SizeUtils.dp2px(50f), so an unmeasured view with height 0 still moves a
            // visible distance.
            height = if (height < SizeUtils.dp2px(50f)) SizeUtils.dp2px(50f) else height
            animateInput(mActivityPublishInputViewController.getInputViewController().contentView!!,height,0,false,
                    300)
            // The flag flips when the animation starts, not when it ends. inputAnimating blocks
            // any opposite toggle until the animation finishes.
            inputShown = false
        }
    }

    /**
     * Animates the offset from 0 to height, which moves the input view down by that height from
     * its baseline y.
     */
    fun expandInput() {
        if (!inputAnimating && !inputShown) {
            var height = mActivityPublishInputViewController.getInputViewController().contentView!!.height
            height = if (height < SizeUtils.dp2px(50f)) SizeUtils.dp2px(50f) else height
            animateInput(mActivityPublishInputViewController.getInputViewController().contentView!!,0, height,true,
                    300)
            inputShown = true
        }
    }

    /**
     * Each frame sets v.y to the recorded baseline plus the current animated value. For from 0, to
     * 150 and duration 300, the view ends 150px below inputViewY.
     */
    fun animateInput(v: View,from: Int,to: Int, isShow: Boolean,duration: Long) {
        if(inputViewY < 0){
            inputViewY = mActivityPublishInputViewController.getInputViewController().contentView.y
        }
        val animator = ValueAnimator.ofInt(from, to)
        animator.addUpdateListener {
            // Guard that leaves the view unchanged when the update listener receives a null
            // animator.
            if(it == null){
                return@addUpdateListener
            }
            val animatedValue = it.animatedValue as Int
            v.y = inputViewY + animatedValue.toFloat()
        }
        animator.addListener(object:AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                inputAnimating = false
            }
            override fun onAnimationStart(animation: Animator) {
                inputAnimating = true
                super.onAnimationStart(animation)
            }
        })
        animator.duration = duration
        animator.start()
    }

    /**
     * Registered in init through setListener. When the controller fires it, it shows the collect
     * view, clears the icon's activated state and installs a debounced click handler on it.
     */
    private inner class CollectIconBinder : InputListener {
        override fun onAction() {
            mActivityPublishInputViewController.getCollectViewController().show()
            val collectIcon = mActivityPublishInputViewController.getInputViewController().contentView
                    .findViewById<View>(R.id.input_collect_layout)
            collectIcon.isActivated = false
            collectIcon.setOnClickListener(object : DebounceClickListener() {
                override fun onSingleClick(v: View?) {
                    if (session != null) {
                        // A logged-out user is routed to the login page built from the app scheme.
                        // A logged-in user toggles collection only once newsInfo has loaded.
                        if (!session.isUserLoggedIn()) {
                            AppRouter.getInstance().open(activity,
                                    context.resources.getString(R.string.app_page_scheme)
                                            + "://" + "app_login")
                        } else if (newsInfo != null) {
                            val collectView = rootView.findViewById<View>(R.id.input_collect_icon)
                            // Requests the opposite of the icon's current state. For example, an
                            // activated icon asks to remove the content from the collection.
                            CollectIconHelper.collect(context,
                                    newsInfo!!.getContentId(), newsInfo!!.getContentType(),
                                    !collectView.isActivated, collectView)
                        }
                    }
                }
            })
        }
    }

}
