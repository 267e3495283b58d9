/*
 * Holds one compile-time constant, which Kotlin and Java callers get inlined.
 */
package com.tencent.wegame.framework.resource

/** Settings for the app's stored resources: [KEY_PREFIX] starts every key of data the app keeps. */
object ResourceConfig {
    const val KEY_PREFIX = "wg_res_"
}
