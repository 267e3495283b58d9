/*
 * Response body of the mobile game info request, holding at most one game record.
 */
package com.tencent.wegame.moment.community

import androidx.annotation.Keep
import infra.network.cachehttp.ResponseBase

@Keep
class GameMobileGameData : ResponseBase() {
    var game_info: MobileGameInfo? = null
}
