/*
 * Receives DownloadManager events for one DownloadItem and turns them into button states on the
 * button that was set last. Without a button, state, start and pause events change nothing.
 * Progress and a finished file are still stored on the item, and onFinish still reports.
 */
package com.tencent.module_download

import android.text.TextUtils
import base.common.download.DownloadManager
import base.common.download.DownloadManager.DownloadState
import base.common.download.DownloadTask
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.framework.common.view.progressbutton.ButtonUIController.ButtonState
import com.tencent.wegame.framework.common.view.progressbutton.WGProgressButton
import com.tencent.wegame.main.download_api.ReportGameParam
import java.io.File

class DownloadTaskListener(private val downloadItem: DownloadItem) : DownloadManager.DownloadListener {
    private var button: WGProgressButton? = null
    private var reportParam: ReportGameParam? = null
    fun setButton(button: WGProgressButton) {
        this.button = button
    }

    override fun onStateChanged(task: DownloadTask, downloadState: DownloadState, msg: String) {
        // A missing button also suppresses the message toast.
        val button: WGProgressButton = button ?: return
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg)
        }
        // Only Pause and None change the button here; the other states are left to onStart,
        // onProgress and onFinish.
        if (downloadState == DownloadState.Pause) {
            downloadItem.updateState(ButtonState.STOP_DOWNLOAD, button)
        } else if (downloadState == DownloadState.None) {
            downloadItem.updateState(ButtonState.PREPARE_DOWNLOAD, button)
        }
    }

    override fun onFinish(task: DownloadTask, file: File) {
        val param: ReportGameParam? = reportParam
        if (param != null) {
            param.area_id = 0
            param.type = 100
            // from=3 marks a finished download, whereas DownloadItem uses 4 when it opens the app.
            param.from = 3
            ReportGameHelper.report(param)
        }
        downloadItem.setApkFile(file)
        if (button != null) {
            // Bound here as well as on the install click, so an install broadcast arriving after
            // the download finishes can move the button to OPEN_APP.
            DownloadItem.bindInstallObserver(button!!, downloadItem)
            downloadItem.updateState(ButtonState.INSTALL_APP, button!!)
        }
    }

    override fun onStart(task: DownloadTask, progress: Int) {
        if (button != null) {
            downloadItem.updateState(ButtonState.DOWNLOADING, button!!)
            downloadItem.showProgress(button!!)
        }
    }

    override fun onProgress(task: DownloadTask, progress: Int) {
        // The item keeps the value even without a button, so a later showProgress displays it.
        downloadItem.setProgress(progress)
        if (button != null) {
            downloadItem.showProgress(button!!)
        }
    }

    override fun onCancel(task: DownloadTask) {}
    override fun onPause(task: DownloadTask?, progress: Int) {
        if (button != null) {
            downloadItem.updateState(ButtonState.STOP_DOWNLOAD, button!!)
        }
    }

    fun setReportParam(param: ReportGameParam) {
        this.reportParam = param
    }
}
