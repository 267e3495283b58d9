/*
 * Gives callers a chained builder over NotifyDialog. The setters only record values; show creates
 * the dialog, copies every value across and shows it. Nothing is built until show, and each call
 * to show makes a new dialog, so one builder can show several equal dialogs.
 */
package com.tencent.wegame.core.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

/**
 * Builder-style access to the app's alert dialog ([CommonDialog.NotifyDialog]).
 */
object CommonAlertDialog {

    /**
     * Collects layout, message, button texts and listeners, then [show] builds and shows a
     * [CommonDialog.NotifyDialog] with them. A button with no text is hidden; a click only calls
     * that button's listener.
     */
    class AlertDialogBuilder(private val context: Context) {
        /**
         * Nullable, so the dialog keeps its default layout unless setLayout was called.
         */
        private var layoutId: Int? = null
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null

        fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        /**
         * The text and the listener are set by two overloads with the same name. In Kotlin,
         * passing a null literal needs a cast to pick one of them.
         */
        fun setPositiveButton(text: CharSequence?) = apply { positiveText = text }

        fun setNegativeButton(text: CharSequence?) = apply { negativeText = text }

        fun setPositiveButton(listener: DialogInterface.OnClickListener?) = apply { positiveListener = listener }

        fun setNegativeButton(listener: DialogInterface.OnClickListener?) = apply { negativeListener = listener }

        fun show(): Dialog {
            val dialog = CommonDialog.NotifyDialog(context)
            // Set before show because NotifyDialog inflates its layout in onCreate, which the
            // first show triggers.
            layoutId?.let { dialog.setLayoutId(it) }
            dialog.setTitle(title)
            // These calls run before the dialog has a content view, so they only store the values,
            // and onCreate binds them.
            dialog.setContent(message)
            dialog.setPositiveText(positiveText)
            dialog.setNegativeText(negativeText)
            dialog.setPositiveListener(positiveListener)
            dialog.setNegativeListener(negativeListener)
            dialog.show()
            return dialog
        }
    }
}
