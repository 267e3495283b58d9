/*
 * Wraps a possibly null Dialog so builders always return an object. Callers must check dialog
 * before showing it.
 */
package com.tencent.wegame.individual.character

import android.app.Dialog

/** A built dialog ([dialog], null when there was no screen to build it on) and its button callback type. */
class TDFCompatDialog(val dialog: Dialog?) {

    /** Called when a dialog button is clicked. */
    interface Callback {
        fun callback()
    }
}
