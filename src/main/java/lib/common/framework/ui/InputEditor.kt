/*
 * Wraps one EditText. Reads are trimmed, so input made only of whitespace reads as an empty
 * string.
 */
package lib.common.framework.ui

import android.widget.EditText

/** The text box of an input bar: what was typed, and clearing it after a send. */
class InputEditor(private val editText: EditText) {
    val text: String
        get() = editText.text.toString().trim()

    fun clear() {
        editText.setText("")
    }
}
