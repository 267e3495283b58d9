/*
 * Provider contract that shows an accessibility dialog with the given title, content and button
 * text.
 */
package com.tencent.wegame.service.business

import android.app.Activity
import framework.core.service.provider.IProvider

interface AccessibilityServiceProtocol : IProvider {
    fun showAccessibilityDialog(activity: Activity, title: String, content: String, btnText: String)
}
