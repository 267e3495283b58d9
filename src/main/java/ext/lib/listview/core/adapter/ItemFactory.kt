/*
 * ItemFactoryRegistry looks these up by bean class and scene to build list items.
 */
package ext.lib.listview.core.adapter

import android.content.Context
import ext.lib.listview.core.item.BaseItem

/** Makes the list item of a bean, or null when the bean gets none. */
interface ItemFactory<T> {
    fun createItem(context: Context, bean: T): BaseItem?
}
