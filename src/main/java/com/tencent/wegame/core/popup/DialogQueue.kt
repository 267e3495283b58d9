/*
 * A process-wide queue of dialog providers. enqueue hops to the main thread, appends the provider
 * and calls showNext, and each dialog's dismiss listener calls showNext again, so providers run
 * one at a time in enqueue order. Only current counts as blocking, and showNext drops it once it
 * is no longer showing or its activity is finishing or destroyed.
 */
package com.tencent.wegame.core.popup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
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
            // Posting re-runs enqueue on the main looper, so pending and current are only ever
            // touched on the main thread.
            mainHandler.post { enqueue(provider) }
            return
        }
        pending.add(provider)
        showNext()
    }

    private fun showNext() {
        // A dialog whose screen went away without dismissing it no longer blocks the queue.
        val owner = current?.let { hostActivity(it) }
        // For example, if dialog A's activity finished without dismissing it, owner.isFinishing is
        // true, so A stops blocking and the next provider runs on this call.
        if (current?.isShowing == false || owner != null && (owner.isFinishing || owner.isDestroyed)) {
            current = null
        }
        while (current == null && pending.isNotEmpty()) {
            // A provider that returns null is skipped and the loop tries the next one, so a screen
            // that is gone does not stall the queue.
            val dialog = pending.poll()?.createDialog() ?: continue
            current = dialog
            // This replaces any dismiss listener the provider set on the dialog.
            dialog.setOnDismissListener {
                current = null
                showNext()
            }
            // Providers show their own dialog; this shows it only when they have not.
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    /** The activity a dialog was built on (its context wraps it). */
    private fun hostActivity(dialog: Dialog): Activity? {
        var context: Context? = dialog.context
        // Walks the wrapper chain, for example a ContextThemeWrapper around the activity, until it
        // reaches an Activity or a context that wraps nothing.
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    companion object {
        private val instance = DialogQueue()

        @JvmStatic
        fun getInstance(): DialogQueue = instance
    }
}
