/*
 * Example: old [A, B, C] and new [A, X] add 1 to changedPoses and return false because the sizes
 * differ. Positions are only appended, so passing in a non-empty list always gives false.
 */
package com.tencent.wegame.livestream

import com.tencent.wegame.service.business.bean.TabBaseBean

object TabListDiffer {
    /**
     * Whether [old] and [new] hold equal tabs in the same order. Each position present in both
     * lists whose tabs differ is added to [changedPoses].
     */
    fun isSameTabList(old: List<TabBaseBean>, new: List<TabBaseBean>, changedPoses: MutableList<Int>): Boolean {
        for (pos in 0 until minOf(old.size, new.size)) {
            if (old[pos] != new[pos]) {
                changedPoses.add(pos)
            }
        }
        return old.size == new.size && changedPoses.isEmpty()
    }
}
