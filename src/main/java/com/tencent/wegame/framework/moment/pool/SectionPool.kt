package com.tencent.wegame.framework.moment.pool

import android.util.SparseArray
import com.tencent.wegame.framework.moment.section.SectionView

/**
 * Spare content sections of one feed list, by content type: a card that changes type releases
 * its old section here and another card of that type reuses it instead of inflating a new one.
 */
class SectionPool {
    private val sections = SparseArray<ArrayDeque<SectionView<*, *>>>()

    /** A spare section of [type], or null when there is none. */
    fun acquire(type: Int): SectionView<*, *>? = sections.get(type)?.removeLastOrNull()

    /** Keeps [view], detached from its card, for reuse as a section of [type]. */
    fun release(view: SectionView<*, *>, type: Int) {
        val spare = sections.get(type) ?: ArrayDeque<SectionView<*, *>>().also { sections.put(type, it) }
        spare.addLast(view)
    }

    fun clear() {
        sections.clear()
    }
}
