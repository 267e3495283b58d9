/*
 * Pairs a configured game tab with an optional icon; getIcon returns null unless an icon was
 * passed.
 */
package com.tencent.wegame.moment.helper

import android.graphics.drawable.Drawable
import com.tencent.wegame.moment.models.GameTab

/** One tab of the game hub as the tab bar shows it: the configured tab and its icon (if any). */
class MomentTabState(val gameTab: GameTab?, private val icon: Drawable? = null) {
    fun getIcon(): Drawable? = icon
}
