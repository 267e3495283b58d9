/*
 * Holds the game hub configuration the backend returns. tabs starts as an empty list and scheme as
 * an empty string, so code reading them needs no null checks. The other strings stay null until
 * they are set, and the counters and flags start at 0.
 */
package com.tencent.wegame.moment.models

import infra.network.cachehttp.ResponseBase

/** The game hub's configuration from the backend: the game, its tabs, pin state and colour. */
class GameInfo : ResponseBase() {
    var game_name: String? = null
    var tabs: MutableList<GameTab> = ArrayList()
    /** Non-zero when the user pinned the game. */
    var top: Int = 0
    var background_color: String? = null
    /** The kind of game (100: a mobile game). */
    var game_class: Int = 0
    var game_background: String? = null
    /** A few of the game's members (avatars) and how many discuss it. */
    var user_info: List<GameUser>? = null
    var discussion_num: Int = 0
    /** 1 when the game has a title (rank) page. */
    var title_tag: Int = 0
}

/** A member of the game's community, shown by avatar. */
class GameUser {
    var user_icon: String? = null
}

/** One tab of the game hub: its kind ([type]), title and optional route ([scheme]). */
class GameTab {
    var type: Int = 0
    var name: String? = null
    var icon: String? = null
    var scheme: String = ""
}
