/*
 * The fraction is the only input; for example, 0.5 means the background has moved half its offset
 * range.
 */
package com.tencent.wegame.moment.background

/**
 * A view of the game hub header that follows the background's scroll: [onScrollChange] gets how
 * far the background has moved away, from 0 (at rest) to 1 (the whole offset range).
 */
interface ThemeSkin {
    fun onScrollChange(fraction: Float)
}
