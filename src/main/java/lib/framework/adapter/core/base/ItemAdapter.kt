/*
 * Drives a RecyclerView from a mutable list of LiveLabelItem rows. View types are assigned as rows
 * are seen, and onCreateViewHolder maps each type back to its layout. Before each bind, a BaseItem
 * is given this adapter; that is what lets it post events and read the screen's context data.
 */
package lib.framework.adapter.core.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lib.framework.adapter.core.item.BaseItem

/**
 * RecyclerView adapter of the app's list framework: shows [items] (one view type per item
 * class and layout), keeps the screen's context data for the items and hands the events items post to
 * the listeners registered per event name.
 */
open class ItemAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    /** Listener for events the items post. */
    fun interface EventListener {
        fun onEvent(event: String, data: Any?)
    }

    /**
     * Callers change this list directly. No notify call happens here, so whoever edits the list
     * must send the matching notification.
     */
    val items = ArrayList<LiveLabelItem>()
    private val contextData = HashMap<String, Any?>()
    private val listeners = HashMap<String, MutableList<EventListener>>()

    fun addContextData(key: String, value: Any?) {
        contextData[key] = value
    }

    fun getContextData(key: String): Any? = contextData[key]

    fun addEventListener(event: String, listener: EventListener) {
        listeners.getOrPut(event) { ArrayList() }.add(listener)
    }

    fun postEvent(event: String, data: Any?) {
        // The listener list is copied before dispatch, so a listener that registers another one
        // during the event does not disturb this loop. An event with no listeners is dropped.
        listeners[event]?.toList()?.forEach { it.onEvent(event, data) }
    }

    override fun getItemCount(): Int = items.size

    /** The view types so far: one per item class and layout, so items sharing a layout keep their own rows. */
    private val viewTypes = ArrayList<Pair<Class<*>, Int>>()

    override fun getItemViewType(position: Int): Int {
        val type = items[position].javaClass to items[position].getLayoutId()
        if (type !in viewTypes) viewTypes.add(type)
        // Types are list indexes in first-seen order. An item of class A with layout L gets 0,
        // then class B with the same L gets 1, and a later A with L gets 0 again. The list only
        // grows for the adapter's lifetime.
        return viewTypes.indexOf(type)
    }

    /** The item layout of [viewType]. */
    fun layoutOf(viewType: Int): Int = viewTypes[viewType].second

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutOf(viewType), parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        (item as? BaseItem<*>)?.adapter = this
        item.bindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = items[position]
        if (item is BaseItem<*>) {
            item.adapter = this
            item.onBindViewHolder(holder, position, payloads)
        } else {
            // A plain LiveLabelItem has no payload hook, so it always gets a full bind.
            item.bindViewHolder(holder, position)
        }
    }
}
