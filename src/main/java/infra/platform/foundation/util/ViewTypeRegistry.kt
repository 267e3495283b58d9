/*
 * A process-wide set of claimed view-type numbers. register adds to the set under its own lock, so
 * when two callers claim one number concurrently, exactly one of them succeeds.
 */
package infra.platform.foundation.util

import infra.platform.foundation.log.LogUtil

/**
 * The view type numbers claimed by the app's views; a number claimed twice is logged as a clash.
 */
object ViewTypeRegistry {
    private val types = LinkedHashSet<Int>()

    /** Claims [viewType]; returns false (and logs) when it was already claimed. */
    @JvmStatic
    fun register(viewType: Int): Boolean {
        val added = synchronized(types) { types.add(viewType) }
        if (!added) {
            LogUtil.w("ViewTypeRegistry", "view type $viewType registered twice")
        }
        return added
    }
}
