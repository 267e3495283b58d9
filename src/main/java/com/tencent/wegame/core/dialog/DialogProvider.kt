/*
 * Defers building a dialog until DialogQueue reaches it, so the dialog is built from the state at
 * that moment rather than at enqueue time.
 */
package com.tencent.wegame.core.dialog

import android.app.Dialog

/**
 * Builds a dialog when its turn in the DialogQueue comes. [createDialog] shows the dialog it
 * builds and returns it, or returns null when there is nothing to show any more (for example the
 * screen is gone).
 */
abstract class DialogProvider {
    abstract fun createDialog(): Dialog?
}
