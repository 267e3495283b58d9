/*
 * Sent as the JSON body; appid stays 0 unless it is set before the call.
 */
package com.tencent.wegame.publish.moment

import androidx.annotation.Keep

/**
 * JSON body of [ConfigRequest]: the app id whose publish config is asked for.
 */
@Keep
class ConfigRequestParam {
    var appid: Long = 0
}
