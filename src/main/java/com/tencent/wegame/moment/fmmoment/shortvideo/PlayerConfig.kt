/*
 * A plain mutable holder of playback settings; every field starts empty, zero or null, except the
 * player type and video type, which default to player library constants.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo

import com.tencent.wegame.player.PlayerType
import com.tencent.wegame.videoplayer.common.player.PlayerSource

class PlayerConfig {
    var playerType = PlayerType.TXCLOUD

    /*  视频vid  */
    var vid = ""
    /* 视频地址 */
    var videoUrl = ""
    /* 封面地址 */
    var coverUrl = ""
    var title = ""

    /* 视频起始位置  */
    var startPosition: Int = 0
    var extras: HashMap<String, Any>? = null
    var maxRetry: Int = 0
    var timeout = 0
    var videoType = PlayerSource.VIDEO_TYPE_VOD

}
