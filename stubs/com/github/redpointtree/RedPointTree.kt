// Stand-in for the red point tree library (not the real library): named trees of red points, each with an unread count and listeners.
package com.github.redpointtree

/** Told when a red point's unread count changes (and on [RedPoint.invalidateSelf]). */
interface OnUnReadChangeListener {
    fun onUnReadCountChange(count: Int)
}

/** One red point: an unread count and the listeners that show it. */
class RedPoint(val id: Int) {
    private val listeners = ArrayList<OnUnReadChangeListener>()

    var unReadCount: Int = 0
        private set

    fun setUnReadCount(count: Int) {
        unReadCount = count
        invalidateSelf()
    }

    fun addOnUnReadChangeListener(listener: OnUnReadChangeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeOnUnReadChangeListener(listener: OnUnReadChangeListener) {
        listeners.remove(listener)
    }

    /** Tells the listeners the current count again. */
    fun invalidateSelf() {
        ArrayList(listeners).forEach { it.onUnReadCountChange(unReadCount) }
    }
}

/** A named tree of red points, found by id. */
class RedPointTree(val name: String) {
    private val points = HashMap<Int, RedPoint>()

    /** The red point with [id] (made on first use). */
    fun findRedPointById(id: Int): RedPoint = synchronized(points) { points.getOrPut(id) { RedPoint(id) } }
}
