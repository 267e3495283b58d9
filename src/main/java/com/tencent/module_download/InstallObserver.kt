/*
 * Listens for package installs and posts a 1000 ms delayed check on the bound button. When the
 * added package is the item's latest bound package and is installed, the button switches to
 * OPEN_APP. Removal and replacement broadcasts are ignored, and nothing happens if no button was
 * set.
 */
package com.tencent.module_download

import android.content.Context
import android.content.Intent
import base.common.framework.log.LogHelper
import com.tencent.wegame.framework.common.InstallReceiver
import com.tencent.wegame.framework.common.utils.AppUtils
import com.tencent.wegame.framework.common.view.progressbutton.ButtonUIController.ButtonState
import com.tencent.wegame.framework.common.view.progressbutton.WGProgressButton

class InstallObserver(private val context: Context, private val downloadItem: DownloadItem) : InstallReceiver.InstallListener {
    private var button: WGProgressButton? = null
    fun setButton(button: WGProgressButton) {
        this.button = button
    }

    override fun onPackageRemoved(intent: Intent?) {
    }

    override fun onPackageReplaced(intent: Intent?) {
    }

    override fun onPackageAdded(intent: Intent?) {
        // For a package-added intent the data is a package: uri, so its scheme-specific part is
        // the bare package name.
        val packageName = intent?.data?.schemeSpecificPart
        logger.info("packageName: $packageName")
        button?.run {
            postDelayed({
                // Compared with packageName as read when the delay ends, so a rebind to another
                // package in between prevents the switch.
                if (packageName == downloadItem.packageName && AppUtils.isAppInstalled(this@InstallObserver.context, packageName)) {
                    val btn = button
                    if (btn != null) {
                        // This observer is unregistered first, so a later broadcast cannot repeat
                        // the switch.
                        DownloadItem.clearInstallObserver(btn)
                        downloadItem.updateState(ButtonState.OPEN_APP, btn)
                    }
                }
            }, 1000)

        }
    }

    companion object {
        private val logger = LogHelper.Logger("InstallReceiver")
    }
}
