/*
 * Holds a notify dialog's texts and listeners in fields and copies them into the views through
 * bind, which runs after each text setter and once more in onCreate. Before the first show the
 * view lookups return null and bind does nothing, so values set early wait in the fields. After
 * onCreate, each setter updates the showing dialog directly. Listeners are read at click time.
 */
package com.tencent.wegame.core.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.TextView
import com.fire.gamer.R

/**
 * The app's common dialogs.
 */
object CommonDialog {

    /**
     * A message with a positive and a negative button. The layout (default
     * R.layout.dialog_notify_alert) must hold R.id.dialog_content, R.id.action_positive and
     * R.id.action_negative. An empty button text hides that button. A button click only calls
     * its listener; the listener decides whether the dialog closes.
     */
    class NotifyDialog(context: Context) : Dialog(context) {
        private var layoutId = R.layout.dialog_notify_alert
        private var content: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null

        init {
            // Window features must be requested before a content view is set, and init runs before
            // onCreate sets it.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        /**
         * Only onCreate reads this, so it takes effect only when set before the dialog is first
         * shown.
         */
        fun setLayoutId(layoutId: Int) {
            this.layoutId = layoutId
        }

        fun setContent(content: CharSequence?) {
            this.content = content
            bind()
        }

        fun setPositiveText(text: CharSequence?) {
            positiveText = text
            bind()
        }

        fun setNegativeText(text: CharSequence?) {
            negativeText = text
            bind()
        }

        /**
         * No bind is needed because the click handlers read this field when clicked.
         */
        fun setPositiveListener(listener: DialogInterface.OnClickListener?) {
            positiveListener = listener
        }

        fun setNegativeListener(listener: DialogInterface.OnClickListener?) {
            negativeListener = listener
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(layoutId)
            // A layout without one of these ids gets no handler for it instead of failing.
            findViewById<View>(R.id.action_positive)?.setOnClickListener {
                positiveListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
            }
            findViewById<View>(R.id.action_negative)?.setOnClickListener {
                negativeListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
            }
            // Binds the values that were stored before the first show.
            bind()
        }

        private fun bind() {
            findViewById<TextView>(R.id.dialog_content)?.text = content
            bindButton(findViewById(R.id.action_positive), positiveText)
            bindButton(findViewById(R.id.action_negative), negativeText)
        }

        private fun bindButton(button: TextView?, text: CharSequence?) {
            button ?: return
            button.text = text
            // TextUtils.isEmpty treats null and "" alike. For example, setNegativeText(null)
            // leaves a single positive button.
            button.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        }
    }
}
