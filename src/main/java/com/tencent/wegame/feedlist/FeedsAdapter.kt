/*
 * Holds a feed list's rows for a RecyclerView. setItems replaces the rows in place and republishes
 * the BeanDispatcher built from them as context data. Page listeners subscribe through
 * addEventListener, with pageHost passed along. Each full bind wires a row tap to its item, while
 * partial binds with payloads leave the wiring from the last full bind in place.
 */
package com.tencent.wegame.feedlist

import com.appframework.dslist.adapter.event.AdapterEventListener
import com.tencent.wegame.bean.BeanDispatcher
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.ItemAdapter
import lib.framework.adapter.core.base.LiveLabelItem

/**
 * The feed lists' adapter: the app's [ItemAdapter] with its item list replaced as a whole, events
 * for page listeners ([AdapterEventListener], given [pageHost]) and taps on a row handed to its
 * item when it is [Clickable]. The items are also published to them as a [BeanDispatcher] under
 * the context key "adapter", so a card can look at its neighbours.
 */
class FeedsAdapter(val pageHost: Any?) : ItemAdapter() {

    /** An item that acts on a tap on its row. */
    interface Clickable {
        fun onClick()
    }

    /**
     * Returns the adapter's own list, not a copy, so callers such as FeedsVisibleListener see
     * later replacements and index it by adapter position.
     */
    fun getItems(): List<LiveLabelItem> = items

    /**
     * The list is cleared before the new rows are copied in, so list must not be the adapter's own
     * list: setItems(getItems()) leaves it empty. With no items the dispatcher is null and the
     * "adapter" context entry is set to null.
     */
    fun setItems(list: List<LiveLabelItem>) {
        items.clear()
        items.addAll(list)
        val dispatcher = items.firstOrNull()?.let { BeanDispatcher(it.context) }
        items.forEach { dispatcher?.handleItem(it) }
        addContextData("adapter", dispatcher)
    }

    /**
     * Goes through setItems so the "adapter" context entry is reset to null along with the rows.
     */
    fun clearItems() {
        setItems(emptyList())
    }

    /** Where page listeners register for the events the items and the list post. */
    fun getEventDispatcher(): FeedsAdapter = this

    fun addEventListener(event: String, listener: AdapterEventListener) {
        // Adapts the two-argument callback of the inherited overload, adding pageHost as the first
        // argument of every event.
        addEventListener(event) { name, data -> listener.onEvent(pageHost, name, data) }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // Full binds go through bindViewHolder, which every item implements.
        if (payloads.isEmpty()) onBindViewHolder(holder, position) else super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = items[position]
        // Set or cleared on every full bind because holders are recycled: without the null branch,
        // a row reused for a non-Clickable item would keep the previous item's tap action.
        holder.itemView.setOnClickListener(if (item is Clickable) ({ item.onClick() }) else null)
    }
}
