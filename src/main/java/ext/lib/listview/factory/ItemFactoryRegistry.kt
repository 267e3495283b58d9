/*
 * A single shared instance keys factories by bean class name and scene, so the same bean can get a
 * different item in each scene.
 */
package ext.lib.listview.factory

import android.content.Context
import ext.lib.listview.core.adapter.ItemFactory
import lib.framework.adapter.core.item.BaseItem

/** Process-wide [ItemFactory]s per bean class and scene; [createItem] uses the nearest superclass's. */
class ItemFactoryRegistry private constructor() {
    private val factories = HashMap<String, ItemFactory<*>>()

    fun <T> register(beanClass: Class<T>, scene: String, factory: ItemFactory<T>) {
        // The key is "<class name>#<scene>"; registering the same pair again replaces the factory.
        factories[beanClass.name + "#" + scene] = factory
    }

    @Suppress("UNCHECKED_CAST")
    fun createItem(context: Context, bean: Any, scene: String): BaseItem<*>? {
        var c: Class<*>? = bean.javaClass
        // Walks superclasses only, never interfaces. A Sub bean under scene "feed" misses Sub#feed
        // and then uses Base#feed if one is registered; after Object the result is null.
        while (c != null) {
            val factory = factories[c.name + "#" + scene] as ItemFactory<Any>?
            if (factory != null) return factory.createItem(context, bean)
            c = c.superclass
        }
        return null
    }

    companion object {
        private val instance = ItemFactoryRegistry()

        @JvmStatic
        fun getInstance() = instance
    }
}
