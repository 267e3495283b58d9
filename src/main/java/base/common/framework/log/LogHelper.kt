/*
 * Logger binds a tag once, so callers pass only the message on to LogUtil.i.
 */
package base.common.framework.log

import infra.platform.foundation.log.LogUtil

/**
 * Tagged loggers over the app's log ([LogUtil]).
 */
object LogHelper {
    /** Writes messages under one tag. */
    class Logger(private val tag: String) {
        fun info(msg: String) = LogUtil.i(tag, msg)
    }
}
