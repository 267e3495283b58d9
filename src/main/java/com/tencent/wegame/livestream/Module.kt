/*
 * The constant's name is sent as is, so renaming it changes the value.
 */
package com.tencent.wegame.livestream

/** Modules a live list is opened from (the name is the "from" value). */
enum class Module {
    gametopic
}
