/*
 * Lets list items ask their host for a player for a given video id, and ask it to scroll a given
 * holder's item out of view.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo

import com.tencent.wegame.player.PlayerType
import com.tencent.wegame.videoplayer.common.player.VideoPlayer
import lib.framework.adapter.core.base.BaseViewHolder

interface ShortVideoPlayerCallback {
    fun createPlayer(playerType: PlayerType?, videoId: String): VideoPlayer?

    fun scrollToViewHolder(viewHolder: BaseViewHolder)
}
