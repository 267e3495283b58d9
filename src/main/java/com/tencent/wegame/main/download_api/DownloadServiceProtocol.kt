/*
 * Service that hands out a download button controller for a given button UI controller.
 */
package com.tencent.wegame.main.download_api

import com.tencent.wegame.framework.common.view.progressbutton.ButtonUIController
import framework.core.service.provider.IProvider

interface DownloadServiceProtocol  : IProvider {

    /**
     * 注册按钮
     */
    fun getAPKDownloadItem(button: ButtonUIController): DownloadButtonController
}
