/*
 * Routes app log lines to LogUtil. The static log call writes at info level; Logger instances
 * write at info, debug or error under their fixed tag.
 */
package lib.common.foundation.log

import infra.platform.foundation.log.LogUtil

/**
 * Tagged log lines for app code, written through [LogUtil]. A [Logger] adds a fixed tag and an
 * optional prefix to every line.
 */
object AppLog {
    @JvmStatic
    fun log(tag: String, msg: String) {
        LogUtil.i(tag, msg)
    }

    class Logger @JvmOverloads constructor(private val tag: String, private val prefix: String = "") {
        fun info(msg: String) {
            LogUtil.i(tag, line(msg))
        }

        fun debug(msg: String) {
            LogUtil.d(tag, line(msg))
        }

        fun error(msg: String) {
            LogUtil.e(tag, line(msg))
        }

        /**
         * An empty prefix leaves the message unchanged; with prefix "net", "done" becomes "[net]
         * done".
         */
        private fun line(msg: String) = if (prefix.isEmpty()) msg else "[$prefix] $msg"
    }
}
