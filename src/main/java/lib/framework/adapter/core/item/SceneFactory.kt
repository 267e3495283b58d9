/*
 * One-method contract that turns a bean of type T, together with a context, into a list row item.
 */
package lib.framework.adapter.core.item

import android.content.Context
import lib.framework.adapter.core.base.LiveLabelItem

/** Makes the list item for a bean of type [T] (registered in SceneRegistry). */
interface SceneFactory<T> {
    fun create(context: Context, data: T): LiveLabelItem
}
