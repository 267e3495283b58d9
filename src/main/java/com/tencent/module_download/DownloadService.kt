/*
 * Each getAPKDownloadItem call wraps the given button controller in a new DownloadItem; the
 * service keeps no reference to the items it hands out.
 */
package com.tencent.module_download

import com.tencent.wegame.framework.common.view.progressbutton.ButtonUIController
import com.tencent.wegame.main.download_api.DownloadButtonController
import com.tencent.wegame.main.download_api.DownloadServiceProtocol

/**
 * The download service that [DownloadModule] registers: a new [DownloadItem] per button, styled
 * by the given controller.
 */
class DownloadService : DownloadServiceProtocol {
    override fun getAPKDownloadItem(button: ButtonUIController): DownloadButtonController = DownloadItem(button)
}
