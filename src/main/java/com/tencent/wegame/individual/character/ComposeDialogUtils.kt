package com.tencent.wegame.individual.character

import com.blankj.utilcode.util.ActivityUtils
import com.tencent.wegame.core.dialog.CommonDialog

/** Builds (without showing) the app's two-button dialog on the screen in front. */
object ComposeDialogUtils {

    /**
     * A dialog showing [dialog_title] over [dialog_msg]. Its [neg_title] button calls
     * [retry_callback], its [pos_title] button [pos_callback]; either closes it. The dialog is
     * null when no screen is in front.
     */
    fun buildCustomDialog(
        dialog_title: Int,
        dialog_msg: Int,
        neg_title: Int,
        pos_title: Int,
        retry_callback: TDFCompatDialog.Callback,
        pos_callback: TDFCompatDialog.Callback
    ): TDFCompatDialog {
        val activity = ActivityUtils.getTopActivity() ?: return TDFCompatDialog(null)
        val dialog = CommonDialog.NotifyDialog(activity)
        dialog.setContent(activity.getString(dialog_title) + "\n\n" + activity.getString(dialog_msg))
        dialog.setNegativeText(activity.getString(neg_title))
        dialog.setPositiveText(activity.getString(pos_title))
        dialog.setNegativeListener { d, _ ->
            d.dismiss()
            retry_callback.callback()
        }
        dialog.setPositiveListener { d, _ ->
            d.dismiss()
            pos_callback.callback()
        }
        return TDFCompatDialog(dialog)
    }
}
