package com.tencent.wegame.moment.models

import infra.network.cachehttp.ResponseBase

/** The game hub's configuration from the backend: the game, its tabs, pin state and colour. */
class GameInfo : ResponseBase() {
    var game_name: String? = null
    var tabs: List<GameTab> = ArrayList()
    /** Non-zero when the user pinned the game. */
    var top: Int = 0
    var background_color: String? = null
}

/** One tab of the game hub: its kind ([type]), title and optional route ([scheme]). */
class GameTab {
    var type: Int = 0
    var name: String? = null
    var scheme: String? = null
}
