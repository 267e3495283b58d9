package com.tencent.wegame.core.popup

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import com.tencent.wegame.core.dialog.DialogProvider
import java.util.ArrayDeque

/**
 * Shows dialogs one after another: a queued provider builds its dialog only once the dialog
 * before it has been dismissed (or its provider gave none). Runs on the main thread.
 */
class DialogQueue private constructor() {

    private val pending = ArrayDeque<DialogProvider>()
    private var current: Dialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun enqueue(provider: DialogProvider) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { enqueue(provider) }
            return
        }
        pending.add(provider)
        showNext()
    }

    private fun showNext() {
        // A dialog whose screen went away without dismissing it no longer blocks the queue.
        if (current?.isShowing == false) {
            current = null
        }
        while (current == null && pending.isNotEmpty()) {
            val dialog = pending.poll()?.createDialog() ?: continue
            current = dialog
            dialog.setOnDismissListener {
                current = null
                showNext()
            }
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    companion object {
        private val instance = DialogQueue()

        @JvmStatic
        fun getInstance(): DialogQueue = instance
    }
}
