/*
 * onViewCreated does all the setup. It copies the args' extras into params, makes the source and
 * adapter from the args' classes, and wires refresh and load-more to load. It then runs initList
 * and initView and requests the first page. load keeps one request open at a time and passes each
 * answer to onLoadFinished, which subclasses may override.
 */
package com.tencent.wegame.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wegame.core.appbase.BaseFragment
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.ItemAdapter
import lib.framework.adapter.core.base.LiveLabelItem

/**
 * List page driven by [FragmentArgs]: inflates [getLayoutResId] (which holds a
 * [RefreshableRecyclerView] with id `list` and may hold a `loading` view), loads pages from the
 * args' [ListDataSource] with the args' extras as [params] and shows the returned items.
 */
abstract class BaseListFragment : BaseFragment() {

    lateinit var refreshableRecyclerView: RefreshableRecyclerView
    lateinit var adapter: ItemAdapter
    lateinit var loadingHelper: LoadingHelper

    /** The args' extras. */
    val params = HashMap<String, Any?>()

    private var source: ListDataSource? = null
    /**
     * True while a request is out, and load returns at once until it ends. A pull-to-refresh made
     * during a load-more is therefore dropped.
     */
    private var loading = false

    abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = FragmentArgs.from(arguments)
        // Each extra is copied into params, which the source receives on every load.
        args.extras.keySet().forEach { params[it] = args.extras.get(it) }
        // Class.newInstance needs an accessible no-arg constructor on the source class, or it
        // throws.
        source = args.sourceClass?.newInstance()
        val holderClass = args.viewHolderClass
        adapter = object : ItemAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(layoutOf(viewType), parent, false)
                // The holder class needs a public constructor taking one View, or getConstructor
                // throws. With no holder class, a plain BaseViewHolder wraps the item view.
                return holderClass?.getConstructor(View::class.java)?.newInstance(itemView) ?: BaseViewHolder(itemView)
            }
        }
        // Ids are found by name at runtime in the app's package, so the layout must name them list
        // and loading. getIdentifier gives 0 for a missing name.
        refreshableRecyclerView = view.findViewById(resources.getIdentifier("list", "id", requireContext().packageName))
        loadingHelper = LoadingHelper(view.findViewById(resources.getIdentifier("loading", "id", requireContext().packageName)))
        refreshableRecyclerView.recyclerView.adapter = adapter
        refreshableRecyclerView.setEnableLoadMore(args.loadMore)
        refreshableRecyclerView.refreshAction = { load(true) }
        refreshableRecyclerView.setOnRefreshListener(object : com.tencent.wegame.framework.dslist.WGSmartRefreshRecyclerView.OnRefreshListener {
            override fun onRefresh() = load(true)
            override fun onLoadMore() = load(false)
        })
        // Both hooks run after the adapter is attached and before the first load, so whatever they
        // register is in place for page one.
        initList()
        initView(view)
        loadingHelper.show(true)
        load(true)
    }

    /** Wires the list (adapter and recycler view are ready). */
    open fun initList() {}

    /** Wires the rest of [view] after [initList]. */
    open fun initView(view: View) {}

    /** Stores [value] under [key] for the list's items. */
    fun registerContextData(key: String, value: Any?) {
        adapter.addContextData(key, value)
    }

    private fun load(isRefresh: Boolean) {
        val src = source ?: return
        if (loading) return
        loading = true
        src.load(requireContext(), params, isRefresh, ListDataSource.Callback { code, msg, result ->
            loading = false
            // The answer can arrive after the view is gone. loading is reset before this check so
            // the fragment can still load again, and nothing else is touched.
            if (view == null) return@Callback
            if (isRefresh) refreshableRecyclerView.finishRefresh() else refreshableRecyclerView.finishLoadMore()
            onLoadFinished(code == 0, isRefresh, code, msg, result)
        })
    }

    /** Shows a loaded page: a refresh replaces the items, a further page appends them. */
    open fun onLoadFinished(success: Boolean, isRefresh: Boolean, code: Int, msg: String, result: ListDataSource.Result?) {
        if (!success || result == null) return
        if (isRefresh) adapter.items.clear()
        // Items that aren't LiveLabelItem are dropped: a page of 20 with 5 other items adds 15.
        adapter.items.addAll(result.items.filterIsInstance<LiveLabelItem>())
        adapter.notifyDataSetChanged()
        if (!result.hasMore) refreshableRecyclerView.setNoMoreData(true)
    }

    /** Shows or hides the page's loading view (if its layout has one). */
    class LoadingHelper(private val view: View?) {
        fun show(show: Boolean) {
            view?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
