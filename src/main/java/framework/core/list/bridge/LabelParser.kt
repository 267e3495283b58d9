/*
 * One process-wide registry guarded by locking on the map. Lookups follow the bean's class chain
 * and never its interfaces.
 */
package framework.core.list.bridge

import android.content.Context

/**
 * Turns data beans into list items: a factory is registered per bean class (a bean of a subclass
 * uses its nearest registered superclass); a bean without one gives null.
 */
object LabelParser {
    private val factories = LinkedHashMap<Class<*>, (Context, Any) -> Any?>()

    /** Makes items for beans of [beanClass] with [factory]; replaces an earlier factory. */
    @JvmStatic
    fun <T : Any> register(beanClass: Class<T>, factory: (Context, T) -> Any?) {
        @Suppress("UNCHECKED_CAST")
        synchronized(factories) {
            // The cast lets one map hold factories for many bean types. parse only ever passes
            // beans of beanClass or a subclass.
            factories[beanClass] = factory as (Context, Any) -> Any?
        }
    }

    /** The item for [bean], or null when no factory matches (or it makes none). */
    @JvmStatic
    fun parse(context: Context, bean: Any): Any? {
        val factory = synchronized(factories) {
            var cls: Class<*>? = bean.javaClass
            var found: ((Context, Any) -> Any?)? = null
            // Stops at the first hit, so the nearest registered class wins over its superclasses.
            while (cls != null && found == null) {
                found = factories[cls]
                cls = cls.superclass
            }
            found
        }
        // Runs outside the lock, so a slow factory does not hold up other threads.
        return factory?.invoke(context, bean)
    }
}
