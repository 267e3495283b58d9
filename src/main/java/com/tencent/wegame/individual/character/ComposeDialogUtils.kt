/*
 * Attaches the dialog to whichever activity is on top at call time, not to a given context.
 * Showing it is left to the caller.
 */
package com.tencent.wegame.individual.character

import com.blankj.utilcode.util.ActivityUtils
import com.tencent.wegame.core.dialog.CommonDialog

/** Builds (without showing) the app's two-button dialog on the screen in front. */
object ComposeDialogUtils {

    /**
     * A dialog showing [titleRes] over [messageRes]. Its [negativeTextRes] button calls
     * [negativeCallback], its [positiveTextRes] button [positiveCallback]; either closes it. The
     * dialog is null when no screen is in front.
     */
    fun buildCustomDialog(
        titleRes: Int,
        messageRes: Int,
        negativeTextRes: Int,
        positiveTextRes: Int,
        negativeCallback: TDFCompatDialog.Callback,
        positiveCallback: TDFCompatDialog.Callback
    ): TDFCompatDialog {
        // With no top activity the wrapper holds null, so the function itself never returns null.
        val activity = ActivityUtils.getTopActivity() ?: return TDFCompatDialog(null)
        val dialog = CommonDialog.NotifyDialog(activity)
        // Title and message share the single content text, split by a blank line.
        dialog.setContent(activity.getString(titleRes) + "\n\n" + activity.getString(messageRes))
        dialog.setNegativeText(activity.getString(negativeTextRes))
        dialog.setPositiveText(activity.getString(positiveTextRes))
        // Each listener dismisses first and then runs its callback, so a callback that opens
        // another dialog or screen finds this one already gone.
        dialog.setNegativeListener { d, _ ->
            d.dismiss()
            negativeCallback.callback()
        }
        dialog.setPositiveListener { d, _ ->
            d.dismiss()
            positiveCallback.callback()
        }
        return TDFCompatDialog(dialog)
    }
}
