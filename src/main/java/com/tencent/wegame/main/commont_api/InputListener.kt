/*
 * One callback with no arguments; a listener reads any state it needs itself.
 */
package com.tencent.wegame.main.commont_api

/** Told about an action of the comment input bar (its view made, the comment button tapped). */
interface InputListener {
    fun onAction()
}
