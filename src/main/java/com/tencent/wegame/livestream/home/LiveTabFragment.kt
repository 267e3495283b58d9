/*
 * Shows one tab's lives in a RecyclerView, fed by a data source class named in its DSListArgs
 * arguments. The source loads once, when the views are set up. Each successful answer replaces
 * every row with a LiveListItem.
 */
package com.tencent.wegame.livestream.home

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wegame.core.appbase.BaseFragment
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.dslist.DSSource
import com.tencent.wegame.livestream.R
import com.tencent.wegame.livestream.home.item.LiveListItem
import com.tencent.wegame.livestream.protocol.LiveInfo
import com.tencent.wegame.livestream.protocol.LiveListDataSource
import lib.framework.adapter.core.base.ItemAdapter

/** The lives of one live tab, loaded with the data source its [DSListArgs] arguments name. */
class LiveTabFragment : BaseFragment() {
    private val adapter = ItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_live_tab)
    }

    override fun initViews() {
        val list = contentView.findViewById<RecyclerView>(R.id.live_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val args = DSListArgs.from(arguments)
        // Without a named class, LiveListDataSource itself is used. Any named class must be a
        // LiveListDataSource with a no-argument constructor, or newInstance or the cast throws.
        val source = Class.forName(args.dataSourceClass ?: LiveListDataSource::class.java.name).newInstance() as LiveListDataSource
        source.load(args.args, object : DSSource.ResultCallback<List<LiveInfo>> {
            override fun onResult(code: Int, msg: String?, result: List<LiveInfo>?) {
                // Error codes, null results and answers that arrive after destruction all leave
                // the current rows as they are.
                if (alreadyDestroyed() || code != 0 || result == null) return
                // Clearing first makes each answer replace the list rather than add to it.
                adapter.items.clear()
                result.forEach { adapter.items.add(LiveListItem(requireContext(), it)) }
                adapter.notifyDataSetChanged()
            }
        })
    }
}
