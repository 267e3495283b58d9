/*
 * Keeps one set for the whole process, shared by every list. Its entries last until reset empties
 * it.
 */
package com.tencent.wegame.framework.moment.track

/**
 * Exposure tracking of the feed cards of the list on screen: the feeds already reported as
 * shown. [reset] forgets them when the list leaves the window, so a later list reports afresh.
 */
object FeedTracker {
    private val exposed = HashSet<String>()

    @JvmStatic
    fun reset() {
        exposed.clear()
    }
}
