package com.tencent.wegame.main.download_api

import androidx.fragment.app.FragmentActivity
import base.common.download.DownloadTask
import com.tencent.wegame.framework.common.view.progressbutton.ButtonUIController
import com.tencent.wegame.framework.common.view.progressbutton.WGProgressButton

/**
 * Drives one progress button for an apk download (actionType 1) or a reservation (actionType 2).
 */
interface DownloadButtonController {

    /**
     * isSubscribe gives a reservation's starting state; a download asks the manager for its state.
     */
    fun bindButton(
        button: WGProgressButton,
        actionType: Int,
        isSubscribe: Boolean,
        packageName: String,
        task: DownloadTask,
        statusListener: DownloadButtonCallback?
    )

    fun updateProgress(
        button: WGProgressButton,
        gameId: Int,
        updateState: Int,
        state: ButtonUIController.ButtonState
    )

    fun startDownload(
        activity: FragmentActivity,
        button: WGProgressButton,
        gameId: Int,
        packageName: String,
        appId: Long,
        reportGameParam: ReportGameParam,
        task: DownloadTask
    )
}
