// Stand-in for the gpframework logging SDK (not the real SDK): holds named loggers (module, class);
// the screens here only create them.
package com.tencent.gpframework.common

/** The SDK's log entry point. */
object ALog {
    /** A logger of [module] for class [name]. */
    class ALogger(val module: String, val name: String)
}
