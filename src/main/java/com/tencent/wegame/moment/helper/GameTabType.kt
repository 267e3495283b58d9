/*
 * Maps the tab type numbers of the game config to named kinds.
 */
package com.tencent.wegame.moment.helper

/** The kinds of game hub tabs; [value] is the tab type the game config sends. */
enum class GameTabType(val value: Int) {
    MOMENT(1),
    INFO(2),
    DATA(3),
    GAME(4),
}
