/*
 * Items implementing this are the only rows the controller considers for inline playback.
 */
package com.tencent.wegame.autoplay

import lib.framework.adapter.core.base.BaseViewHolder

/** A list item that can play inline; [AutoPlayRecyclerViewController] starts and stops it. */
interface AutoPlayItem {
    fun startPlay(holder: BaseViewHolder)

    fun pausePlay()

    fun stopPlay()
}
