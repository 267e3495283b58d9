// Stand-in for the gpframework logging SDK (not the real SDK): holds named loggers (module, class);
// lines go to LogUtil.
package com.tencent.gpframework.common

import infra.platform.foundation.log.LogUtil

/** The SDK's log entry point. */
object ALog {
    /** A logger of [module] for class [name]. */
    class ALogger(val module: String, val name: String) {
        /** Logs [msg] under the module, prefixed with the class name. */
        fun a(msg: String) = LogUtil.i(module, "[$name] $msg")
    }
}
