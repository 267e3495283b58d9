// Stand-in for the red point tree library (not the real library): holds the user id tag and the log sink the red point center uses.
package com.github.redpointtree

/**
 * Settings of the red point tree: read states are kept per user (the tag gives the current user
 * id, read on each use), and its log goes to the wrapper.
 */
object RedPointConfig {
    var userIDTag: (() -> String?)? = null
    var logWrapper: LogWrapper? = null

    /** Receives the red point log. */
    interface LogWrapper {
        fun d(tag: String, msg: String)
        fun e(tag: String, msg: String)
        fun i(tag: String, msg: String)
        fun w(tag: String, msg: String)
    }
}
