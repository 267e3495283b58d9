/*
 * Holds the config reply. The three switches are plain Ints that stay 0 when the JSON lacks them.
 */
package com.tencent.wegame.publish.moment

import androidx.annotation.Keep
import infra.network.cachehttp.ResponseBase

/**
 * Reply of [ConfigRequest]. [data] is null when the server sends no config.
 */
@Keep
class ConfigResponse : ResponseBase() {
    var data: PublishConfig? = null
}

/**
 * The publish switches: video posting is off unless video_dis_switch is 0, the user is white
 * listed when moment_white_switch is 1 and may write moments when is_moment_write is 1.
 */
@Keep
class PublishConfig {
    /**
     * A missing video_dis_switch reads as 0, which by the rule above means video posting is on.
     */
    var video_dis_switch: Int = 0
    var moment_white_switch: Int = 0
    var is_moment_write: Int = 0
}
