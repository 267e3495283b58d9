/*
 * A list page that merges three sources into one adapter list: pinned items, feed entries parsed
 * from JSON pages, and a status row. Answers from CacheHttp come through ListCallback into
 * handlerResp. handlerResp skips duplicates by content id, grows feedsItems and calls showItems,
 * which rebuilds the whole adapter list. Subclasses supply the calls, the data provider and the
 * cache key; the provider drives refreshes and next pages, which return here through loadData. The
 * paging cursor, the end flag, the in-flight guard and the id set are shared by these paths, and
 * all of them are reset together when the account changes.
 */
package com.tencent.wegame.main.feeds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.feedlist.FeedsAdapter
import com.tencent.wegame.feedlist.FeedsDataProvider
import com.tencent.wegame.feedlist.visible.FeedsVisibleListener
import com.tencent.wegame.framework.dslist.WGSmartRefreshRecyclerView
import com.tencent.wegame.service.business.bean.ParentFeedsEntity
import com.tencent.wegamex.service.business.SessionServiceProtocol
import framework.core.list.bridge.LabelParser
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import infra.platform.service.manager.ServiceManager
import lib.framework.adapter.core.base.LiveLabelItem
import retrofit2.Call

/**
 * Base of the feed list pages. The list shows the pinned entries ([topDataChanged]), then the feed
 * entries, one card per entry (made by the item registry from its JSON, entries with a content id
 * already shown are left out). On first show it loads the list stored for the account
 * ([makeListCacheKey], the cache pass) and asks the [FeedsDataProvider] to refresh; a pull-down
 * posts "_evt_pull_down_to_refresh" to the adapter's listeners, the list's end asks for the next
 * page (cursor [nextBeging], set by [setNextBeging]) until a page says it is the last (or brings
 * nothing new). A refresh
 * puts the entries not shown yet on top, with a split line under them, and tells
 * [onRefreshNewItem] how many there were. A change of account clears the list and loads that
 * account's one.
 */
abstract class FeedsBaseFragment : BaseFragment() {

    protected var rootView: View? = null
    protected var refreshableRecyclerView: WGSmartRefreshRecyclerView? = null
    protected var recyclerView: RecyclerView? = null
    protected var adapter: FeedsAdapter? = null
    protected var emptyItem: FeedsEmptyItem? = null

    /** The feed cards in list order (pinned entries and the split line are not among them). */
    protected val feedsItems = ArrayList<LiveLabelItem>()

    /** Content ids of the entries in [feedsItems]. */
    protected val feedsIds = HashSet<String>()

    /** Paging cursor sent with the next page request; "" starts from the beginning. */
    protected var nextBeging = ""

    /** Whether entries have been put in the list since it was (re)started. */
    protected var hasAddListItem = false

    /**
     * Pinned rows built by topDataChanged; they are always shown first and are not checked against
     * feedsIds.
     */
    private val topItems = ArrayList<LiveLabelItem>()
    /**
     * Set only by a refresh that brought new entries into a recommend list that already had
     * entries.
     */
    private var splitItem: LiveLabelItem? = null
    /**
     * How many rows at the head of feedsItems came from the latest refresh; showItems puts the
     * split line after them.
     */
    private var newItemCount = 0
    private var dataProvider: FeedsDataProvider? = null
    /**
     * True once a network refresh has filled the list; a cache answer that arrives later is then
     * dropped, so it cannot overwrite newer data.
     */
    private var networkListShown = false
    /**
     * Stops a second next-page request while one is running.
     */
    private var loadingMore = false
    private var noMoreData = false
    /**
     * The account the current list belongs to; each session change is compared against it.
     */
    private var listAccount: String? = null
    /**
     * Carried from an account change to the next network refresh, which passes it to
     * onRefreshNewItem as userLogin and clears it.
     */
    private var accountChanged = false

    /**
     * Called with isCache true for the cache pass and false for network pages; a null call skips
     * that request.
     */
    abstract fun createCallParam(isCache: Boolean): Call<FeedsListRsp>?

    abstract fun createDataProvider(): FeedsDataProvider

    /** Key of the stored list; one per account. */
    abstract fun makeListCacheKey(): String

    /** Layout of the line between the newly recommended entries and the older ones. */
    abstract fun newFeedsSplitLayout(): Int

    /** The page the list is on, as JSON, for the cards' reports (context data "from_page"). */
    open fun fromPage(): String = "{}"

    /** Whether refreshes put a split line under the new entries. */
    open fun isRecommendList(): Boolean = false

    /**
     * Built from adapter when called, which initListView does only after adapter is set.
     */
    open fun feedsVisibleListener(): RecyclerView.OnScrollListener = FeedsVisibleListener(adapter)

    /** A refresh brought [newItemCount] entries not shown before; [userLogin]: it followed an account change. */
    open fun onRefreshNewItem(userLogin: Boolean, newItemCount: Int) {}

    /** Data the cards can read from the adapter (getContextData). */
    open fun prepareContextData(): MutableMap<String, Any> =
        hashMapOf("from_page" to fromPage(), "isRecommendList" to isRecommendList())

    /**
     * A missing session service yields an empty account.
     */
    private fun account(): String =
        ServiceManager.getService(SessionServiceProtocol::class.java)?.userAccount() ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feeds_list, container, false).also { rootView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListView()
        // Taken before observing, so the first delivery of the current session state counts as a
        // change only if the account differs.
        listAccount = account()
        ServiceManager.getService(SessionServiceProtocol::class.java)?.getSessionState()
            ?.observe(viewLifecycleOwner) { if (account() != listAccount) onAccountChanged() }
        startList()
    }

    /** Finds the list views and sets up the adapter, the refresh and load-more hooks. */
    open fun initListView() {
        val refreshView = rootView?.findViewById<WGSmartRefreshRecyclerView>(R.id.feeds_refresh_list)
        refreshableRecyclerView = refreshView
        recyclerView = refreshView?.recyclerView
        val feedsAdapter = FeedsAdapter(this)
        // Each prepareContextData entry is copied onto the adapter once; later changes in an
        // override do not reach it.
        prepareContextData().forEach { (key, value) -> feedsAdapter.addContextData(key, value) }
        adapter = feedsAdapter
        emptyItem = FeedsEmptyItem(requireContext())
        recyclerView?.adapter = feedsAdapter
        dataProvider = createDataProvider()
        recyclerView?.addOnScrollListener(feedsVisibleListener())
        refreshView?.setEnableLoadMore(true)
        refreshView?.setOnRefreshListener(object : WGSmartRefreshRecyclerView.OnRefreshListener {
            override fun onRefresh() {
                // A pull-down does not call loadData; it posts an event through the adapter and
                // leaves the refresh to the event's listeners.
                adapter?.postEvent("_evt_pull_down_to_refresh", null)
            }

            override fun onLoadMore() {
                // A next page is asked of the provider, not of loadData directly.
                dataProvider?.onLoadMore()
            }
        })
    }

    /** The cache pass: the account's stored list, then the provider's refresh. */
    private fun startList() {
        val call = createCallParam(true)
        if (call != null) {
            // Every answer of this request, cached or not, reaches handlerResp as a cache answer
            // with isRefresh true, under this account's key.
            CacheHttp.request(call, CacheMode.CacheThenNetwork, ListCallback(true, true), FeedsListRsp::class.java, makeListCacheKey())
        }
        // After the stored list is requested, the provider is asked to refresh.
        dataProvider?.onRefresh(true)
    }

    private fun onAccountChanged() {
        // Resets all list state to fresh-start values, redraws the now-empty list without a status
        // row, then reruns the cache pass under the new account's key.
        listAccount = account()
        accountChanged = true
        feedsItems.clear()
        feedsIds.clear()
        topItems.clear()
        splitItem = null
        nextBeging = ""
        hasAddListItem = false
        networkListShown = false
        noMoreData = false
        refreshableRecyclerView?.setNoMoreData(false)
        emptyItem?.reset()
        showItems()
        startList()
    }

    /** Requests the first page ([isRefresh]) or the next one from the network. */
    open fun loadData(isRefresh: Boolean) {
        // Only next pages are blocked while one is running or after the end, and the load-more
        // indicator is stopped so it does not hang; a refresh always goes through.
        if (!isRefresh && (loadingMore || noMoreData)) {
            refreshableRecyclerView?.finishLoadMore()
            return
        }
        // A null call returns before loadingMore is set.
        val call = createCallParam(false) ?: return
        if (!isRefresh) loadingMore = true
        // Network pages use ListCallback(false, isRefresh), so refreshes and next pages take
        // handlerResp's non-cache branches.
        CacheHttp.request(call, CacheMode.NetworkOnly, ListCallback(false, isRefresh), FeedsListRsp::class.java)
    }

    /** Moves the paging cursor after a page: the content id of its last entry. */
    open fun setNextBeging(isRefresh: Boolean, response: FeedsListRsp) {
        // An empty page leaves the cursor as it is, and so does a last entry that fails to parse
        // or has no content id; a page ending in content id c42 sets nextBeging to c42.
        val last = response.list.lastOrNull() ?: return
        nextBeging = parse(last)?.baseFeedsInfo?.contentId ?: nextBeging
    }

    /** Puts a page into the list (see the class comment); a failed page shows the error when the list is empty. */
    open fun handlerResp(isCache: Boolean, isRefresh: Boolean, response: FeedsListRsp?) {
        // The refresh indicator is stopped first, so it ends even when the page failed.
        if (isRefresh) refreshableRecyclerView?.finishRefresh()
        if (response == null || response.errorCode != 0) {
            // Failures of the cache pass stay silent; a network failure goes to showFailure, which
            // only shows it when nothing is listed.
            if (!isCache) showFailure(response?.errmsg ?: "")
            return
        }
        // A cache answer after a network refresh is dropped before it can move the cursor, so
        // stored data never replaces live entries.
        if (isCache && networkListShown) return
        setNextBeging(isRefresh, response)
        // The cache pass replaces the whole list, so its ids start over; network pages keep the
        // set, which skips duplicates across pages.
        if (isCache) feedsIds.clear()
        val fresh = ArrayList<LiveLabelItem>()
        for (json in response.list) {
            val id = parse(json)?.baseFeedsInfo?.contentId ?: ""
            // Entries without a content id are never treated as duplicates, so they may repeat.
            if (id.isNotEmpty() && feedsIds.contains(id)) continue
            // An entry the label parser cannot turn into a LiveLabelItem is dropped before its id
            // is recorded.
            val item = LabelParser.parse(requireContext(), json) as? LiveLabelItem ?: continue
            if (id.isNotEmpty()) feedsIds.add(id)
            fresh.add(item)
        }
        when {
            isCache -> {
                feedsItems.clear()
                feedsItems.addAll(fresh)
            }
            isRefresh -> {
                networkListShown = true
                val hadItems = feedsItems.isNotEmpty()
                // New entries go on top: 10 listed plus a refresh of 12, of which 8 are already
                // listed, gives 14 rows with newItemCount 4.
                feedsItems.addAll(0, fresh)
                newItemCount = fresh.size
                // The split line needs older entries to separate from, something new and a
                // recommend list; otherwise it is cleared, so an earlier split does not stay.
                splitItem = if (hadItems && fresh.isNotEmpty() && isRecommendList()) {
                    FeedsSplitItem(requireContext(), newFeedsSplitLayout())
                } else {
                    null
                }
            }
            else -> {
                // A next page is appended at the end, and the in-flight guard is released.
                loadingMore = false
                refreshableRecyclerView?.finishLoadMore()
                feedsItems.addAll(fresh)
                // The last page, or a page with nothing new, ends paging.
                if (response.finished == 1 || fresh.isEmpty()) {
                    noMoreData = true
                    refreshableRecyclerView?.setNoMoreData(true)
                }
            }
        }
        if (fresh.isNotEmpty()) hasAddListItem = true
        // This only gives the status row its empty text; showItems adds the row only when nothing
        // else is listed.
        if (feedsItems.isEmpty() && topItems.isEmpty()) emptyItem?.showEmpty()
        showItems()
        // Cache answers are also refreshes, so the isCache check keeps them from reporting;
        // fresh.size counts only entries that were not listed before.
        if (isRefresh && !isCache) {
            val userLogin = accountChanged
            accountChanged = false
            onRefreshNewItem(userLogin, fresh.size)
        }
    }

    /** Replaces the pinned entries with [topFeeds] ([show] false: none); [notify] redraws the list, [isRefresh] scrolls to the top. */
    fun topDataChanged(show: Boolean, notify: Boolean, isRefresh: Boolean, topFeeds: List<JsonObject>) {
        // Pinned items are parsed anew on each call; items that do not parse are dropped.
        topItems.clear()
        if (show) {
            topFeeds.mapNotNullTo(topItems) { LabelParser.parse(requireContext(), it) as? LiveLabelItem }
        }
        // With notify false, the new pinned items wait for the next showItems.
        if (notify) showItems()
        if (isRefresh) recyclerView?.scrollToPosition(0)
    }

    private fun showFailure(msg: String) {
        // Ends any next-page load, since a failed page never reaches the branch that clears
        // loadingMore; the error row appears only when nothing is listed.
        loadingMore = false
        refreshableRecyclerView?.finishLoadMore()
        if (feedsItems.isEmpty() && topItems.isEmpty()) {
            emptyItem?.showError(msg)
            showItems()
        }
    }

    private fun showItems() {
        val feedsAdapter = adapter ?: return
        // Rebuilds the whole adapter list each time: pinned items, then feed entries with the
        // split line after the newest ones, then the status row when nothing else is shown.
        val list = ArrayList<LiveLabelItem>(topItems)
        val split = splitItem
        // The split needs at least one new and one older entry: with 14 entries and newItemCount 4
        // it goes after the fourth; newItemCount 0 or 14 shows no split.
        if (split != null && newItemCount in 1 until feedsItems.size) {
            list.addAll(feedsItems.subList(0, newItemCount))
            list.add(split)
            list.addAll(feedsItems.subList(newItemCount, feedsItems.size))
        } else {
            list.addAll(feedsItems)
        }
        val empty = emptyItem
        // The status row is added only to an empty list and only when it has text, so the loading
        // state shows nothing.
        if (list.isEmpty() && empty != null && empty.isShown()) list.add(empty)
        feedsAdapter.setItems(list)
        // Every row is redrawn, because the list is rebuilt rather than compared with the previous
        // one.
        feedsAdapter.notifyDataSetChanged()
    }

    /**
     * Reads an entry's JSON only for its content id; any parse error yields null, which the
     * callers treat as no id.
     */
    private fun parse(json: JsonObject): ParentFeedsEntity? = try {
        ServiceRequestBuilder.getGson().fromJson(json, ParentFeedsEntity::class.java)
    } catch (e: Exception) {
        null
    }

    private inner class ListCallback(private val isCache: Boolean, private val isRefresh: Boolean) : ApiCallback<FeedsListRsp> {
        override fun onResponse(call: Call<FeedsListRsp>, response: FeedsListRsp) {
            // Answers that arrive after the fragment is destroyed are dropped, because handling
            // them touches views and requireContext.
            if (alreadyDestroyed()) return
            handlerResp(isCache, isRefresh, response)
        }

        override fun onFailure(call: Call<FeedsListRsp>, code: Int, msg: String, t: Throwable) {
            if (alreadyDestroyed()) return
            // A failed cache pass stops the refresh indicator but shows nothing; failed network
            // calls go to showFailure.
            if (isRefresh) refreshableRecyclerView?.finishRefresh()
            if (!isCache) showFailure(msg)
        }
    }
}
