/*
 * Every call ends in LogUtil, so these lines share its output and its levels.
 */
package ext.common.foundation.log

import infra.platform.foundation.log.LogUtil

/**
 * Logging for app code, over [LogUtil]: one-off lines by tag, or a [Logger] bound to a tag (and
 * an optional sub tag, written in front of each message).
 */
object LogUtils {
    @JvmStatic
    fun info(tag: String, msg: String) {
        LogUtil.i(tag, msg)
    }

    class Logger @JvmOverloads constructor(private val tag: String, subTag: String? = null) {
        /**
         * Built once: Logger("Player", "seek").info("ok") logs "[seek] ok" under the tag Player. A
         * null or empty subTag adds nothing.
         */
        private val prefix = if (subTag.isNullOrEmpty()) "" else "[$subTag] "

        fun info(msg: String) {
            LogUtil.i(tag, prefix + msg)
        }

        fun error(msg: String) {
            LogUtil.e(tag, prefix + msg)
        }
    }
}
