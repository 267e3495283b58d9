/*
 * Request body that names the game and the current session's user for the mobile game info lookup.
 */
package com.tencent.wegame.moment.community

import androidx.annotation.Keep

@Keep
class GameMobileGameParam {
    var gameid: Long = 0
    var tgpid: String = ""
}
