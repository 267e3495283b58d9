/*
 * Items keep the order in which handleItem is called, and subclasses may override handleItem to
 * change what gets stored.
 */
package framework.core.list.adapter.base

import android.content.Context

/**
 * Holds the list items made from data beans, in order; a list adapter reads them by position.
 */
open class BaseBeanHandler(val context: Context) {
    private val items = ArrayList<Any>()

    /** Appends an item made from a bean. */
    open fun handleItem(item: Any) {
        // The first item handled sits at position 0.
        items.add(item)
    }

    fun getItemCount(): Int = items.size

    /** The item at [position], or null out of range. */
    fun getItem(position: Int): Any? = items.getOrNull(position)
}
