/*
 * Exposes only show; the rest of the button's behaviour lives in its implementation.
 */
package com.tencent.wegame.main.commont_api

/** The collect button of the input bar (hidden until [show]; its clicks are bound by the page). */
interface CollectViewController {
    fun show()
}
