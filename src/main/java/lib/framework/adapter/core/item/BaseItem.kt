/*
 * Base for items that show one bean and reach their list through the adapter reference that
 * ItemAdapter sets before each bind. Before the first bind, postEvent does nothing and context
 * reads return null. After it, both go to the adapter that bound the item most recently.
 */
package lib.framework.adapter.core.item

import android.content.Context
import lib.framework.adapter.core.base.BaseViewHolder
import lib.framework.adapter.core.base.ItemAdapter
import lib.framework.adapter.core.base.LiveLabelItem

/**
 * List item of the app's list framework that shows one [bean]. Subclasses bind in
 * [onBindViewHolder]; the item talks to the list it is shown in through [postEvent] (the
 * adapter's event listeners) and [getContextValue] (data the screen put on the adapter).
 */
abstract class BaseItem<T>(context: Context, @JvmField protected val bean: T) : LiveLabelItem(context) {

    /** The adapter that last bound this item; null until it is shown. */
    internal var adapter: ItemAdapter? = null

    /**
     * Entry point for ItemAdapter's full bind; it forwards to the two-argument onBindViewHolder
     * that subclasses override.
     */
    override fun bindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        onBindViewHolder(viewHolder, position)
    }

    /** Shows [bean] in [holder]. */
    open fun onBindViewHolder(holder: BaseViewHolder, position: Int) {}

    /** Partial rebind with the adapter's [payloads]; by default a full bind. */
    open fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // Subclasses that ignore payloads therefore get a full rebind on partial updates.
        onBindViewHolder(holder, position)
    }

    /** Hands [event] with [data] to the listeners of the adapter showing this item. */
    fun postEvent(event: String, data: Any?) {
        adapter?.postEvent(event, data)
    }

    /** Value the screen stored under [key] on the adapter showing this item, or null. */
    fun getContextValue(key: String): Any? = adapter?.getContextData(key)

    /** The shown bean (the name the feed cards use for [bean]). */
    val data: T
        get() = bean

    /** [getContextValue] as the type the caller expects. */
    @Suppress("UNCHECKED_CAST")
    fun <V> getContextData(key: String): V = getContextValue(key) as V
}
