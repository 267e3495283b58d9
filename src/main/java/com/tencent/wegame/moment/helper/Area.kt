package com.tencent.wegame.moment.helper

import androidx.annotation.Keep

/** One focus area of a change_my_focus_area request (sent as JSON): the area kind and the game. */
@Keep
class Area(val area_type: Int, val area_id: Long, val game_id: Long)
