/*
 * Holds no state: each call builds and shows a new AlertDialog on the given activity, so repeated
 * calls stack dialogs.
 */
package com.tencent.wegame.utils.accessibility;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.wegame.service.business.AccessibilityServiceProtocol;

/**
 * The accessibility service: shows a notice dialog with a title, a message and one button that
 * closes it. Registered by the application for {@link AccessibilityServiceProtocol}.
 */
public class AccessibilityController implements AccessibilityServiceProtocol {
    @Override
    public void showAccessibilityDialog(Activity activity, String title, String content, String btnText) {
        // A finishing screen gets no dialog, and the call then does nothing.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(btnText, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
