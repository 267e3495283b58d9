/*
 * Writes a game's name into the caller's header view, looking up the text view on every bind.
 */
package com.tencent.wegame.moment

import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wegame.moment.models.GameInfo

class  GameHeaderHolder(private val headerView: ViewGroup) {
    fun bindGameInfo(gameInfo: GameInfo) {
        headerView.findViewById<TextView>(MomentViewIds.game_name).text = gameInfo.game_name
    }
}
