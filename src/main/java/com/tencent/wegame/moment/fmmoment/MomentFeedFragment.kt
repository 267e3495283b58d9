/*
 * The base feed list page. onCreateView builds the view from the list arguments and fills the
 * adapter with the fixed rows, and onViewCreated asks for the first page. Each answer then
 * replaces the feed rows (first page) or extends them (later pages). Paging state is the cursor,
 * the more flag, the in-flight flag and a generation counter. refresh bumps that counter so an
 * answer from before the refresh is dropped. The MomentContext made here is released in
 * onDestroyView.
 */
package com.tencent.wegame.moment.fmmoment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.fire.gamer.R
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.dslist.DSListRequest
import com.tencent.wegame.framework.dslist.DSListContentView
import com.tencent.wegame.framework.dslist.WGSmartRefreshRecyclerView
import com.tencent.wegame.framework.moment.FeedContext
import com.tencent.wegame.main.moment_api.MomentScene
import com.tencent.wegame.moment.buildDsListArgs
import com.tencent.wegame.moment.views.ViewItem
import com.tencent.wegame.moment.views.ViewItemBean
import infra.platform.foundation.log.LogUtil
import lib.framework.adapter.core.base.ItemAdapter
import lib.framework.adapter.core.base.LiveLabelItem
import lib.framework.adapter.registry.SceneRegistry

/**
 * A moment feed list page set up by its arguments ([DSListArgs.toBundle]): the page layout
 * (holding a DSListContentView "ds_list_content"; default: the content view alone), the header
 * view and the list's item types as fixed rows on top, then the feeds the data source gives page
 * by page (pull down: from the first page again; the list's end: the next page while there are
 * more and auto load-more is on). Each bean becomes the item the list's scene ("scene_name"
 * argument, default [MOMENT_SCENE]; else the plain factory) makes; beans without one are left out. The empty view shows
 * when a first page brings nothing. The cards share a [MomentContext] (context data
 * [FeedContext.ITEM_KEY]).
 */
open class MomentFeedFragment : BaseFragment() {

    protected val adapter = ItemAdapter()
    protected lateinit var listArgs: DSListArgs
    protected var momentContext: MomentContext? = null
    private var listContent: DSListContentView? = null
    /**
     * The rows kept above the feeds; each first page puts them back in front after the adapter is
     * cleared.
     */
    private val fixedItems = ArrayList<LiveLabelItem>()
    /**
     * The data source's cursor for the next page; an empty cursor means the first page.
     */
    private var cursor = ""
    private var hasMore = true
    private var loading = false
    /**
     * Bumped by refresh. A callback whose captured value differs belongs to an abandoned load and
     * does nothing.
     */
    private var generation = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        listArgs = DSListArgs.from(arguments)
        val root = if (listArgs.layoutRes != 0) inflater.inflate(listArgs.layoutRes, container, false)
        else DSListContentView(inflater.context)
        val content = root as? DSListContentView ?: root.findViewById(R.id.ds_list_content)
        listContent = content
        listArgs.emptyViewClass?.let { newView(it)?.let(content::setEmptyView) }
        listArgs.headerClass?.let { name -> newView(name)?.let { fixedItems.add(ViewItem(inflater.context, ViewItemBean(it))) } }
        listArgs.itemTypes.forEach { name ->
            try {
                // Item types are created by reflection through a (Context, Bundle) constructor and
                // receive the list's args. A class that fails to load or build is logged and
                // skipped, so the list still shows.
                fixedItems.add(Class.forName(name).getConstructor(android.content.Context::class.java, Bundle::class.java)
                    .newInstance(inflater.context, listArgs.args) as LiveLabelItem)
            } catch (e: Exception) {
                LogUtil.e(TAG, "item type $name: $e")
            }
        }
        adapter.items.addAll(fixedItems)

        val list = content.list
        list.recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        list.recyclerView.adapter = adapter
        list.setEnableLoadMore(listArgs.autoLoadMore)
        list.setOnRefreshListener(object : WGSmartRefreshRecyclerView.OnRefreshListener {
            override fun onRefresh() = refresh()
            override fun onLoadMore() = loadPage()
        })
        momentContext = MomentContext(list.recyclerView, adapter, this)
        adapter.addContextData(FeedContext.ITEM_KEY, momentContext)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPage()
    }

    override fun onDestroyView() {
        momentContext?.release()
        super.onDestroyView()
    }

    /** Asks the data source for the next page, unless one is on its way or none is left. */
    fun loadPage() {
        // These guards keep one request in flight and none after the last page; without a data
        // source class nothing loads.
        if (loading || !hasMore) return
        val source = listArgs.dataSourceClass?.let { newInstance(it) as? DSListRequest } ?: return
        loading = true
        val requested = cursor
        val asked = generation
        source.load(requireContext(), listArgs.args, requested, DSListRequest.Callback { code, msg, page ->
            if (asked != generation) return@Callback
            // Spinners stop and the in-flight flag clears even when the view is gone or the
            // request failed, so pull-down and load-more can run again.
            loading = false
            val list = listContent?.list
            list?.finishRefresh()
            list?.finishLoadMore()
            if (alreadyDestroyed() || context == null) return@Callback
            // On failure the cursor and rows stay unchanged, so the next load-more asks for the
            // same page again.
            if (code != 0 || page == null) {
                LogUtil.e(TAG, "page '$requested' failed: $code $msg")
                return@Callback
            }
            // The captured cursor was empty, so this is a first page: old feeds are dropped and
            // the fixed rows restored before the new beans go in.
            if (requested.isEmpty()) {
                adapter.items.clear()
                adapter.items.addAll(fixedItems)
            }
            val scene = listArgs.args.getString("scene_name") ?: MOMENT_SCENE
            // Beans that the scene's factory turns into null are left out, so a page can add fewer
            // rows than it had beans.
            page.beans.mapNotNullTo(adapter.items) { SceneRegistry.getInstance().create(requireContext(), it, scene) }
            cursor = page.next
            hasMore = page.hasMore
            list?.setNoMoreData(!hasMore)
            // The empty view shows when no feed row follows the fixed rows, e.g. with 2 fixed rows
            // and 2 items in all.
            listContent?.showEmpty(adapter.items.size == fixedItems.size)
            adapter.notifyDataSetChanged()
        })
    }

    /** Starts over from the first page (pull down, or the order changed). */
    fun refresh() {
        // Resets paging and clears the in-flight flag so the new load is not blocked by one still
        // running; that older answer is later ignored through generation.
        cursor = ""
        hasMore = true
        loading = false
        generation++
        loadPage()
    }

    private fun newView(name: String): View? =
        try {
            // Views are built through a (Context) constructor. Any failure is logged and gives
            // null, so that view is left out.
            Class.forName(name).getConstructor(android.content.Context::class.java).newInstance(requireContext()) as View
        } catch (e: Exception) {
            LogUtil.e(TAG, "view $name: $e")
            null
        }

    private fun newInstance(name: String): Any? =
        try {
            Class.forName(name).newInstance()
        } catch (e: Exception) {
            LogUtil.e(TAG, "no data source $name: $e")
            null
        }

    companion object {
        private const val TAG = "MomentFeedFragment"

        /** The item scene of the moment feed lists (the module's feed card factory). */
        const val MOMENT_SCENE = "MomentBeanScene"
    }
}

/**
 * The feed list of one game ("gameId" argument). A hub tab gives just the game ("gameId", "from"):
 * those arguments get the game feed list's setup added.
 */
class GameFeedFragment : MomentFeedFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only arguments that name no data source (a hub tab's bare game arguments) get the game
        // scene's list args. Those are built from a copy of the arguments and merged in. Full list
        // args are used untouched.
        arguments?.takeIf { DSListArgs.from(it).dataSourceClass == null }
            ?.let { it.putAll(buildDsListArgs(MomentScene.gameScene, Bundle(it)).toBundle()) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}

/** The feed list of one user ("ownerId" argument). */
class UserFeedFragment : MomentFeedFragment()
