package com.tencent.wegame.main.download_api

import androidx.fragment.app.e_2
import com.tencent.wegame.framework.common.view.progressbutton.ProgressButtonHelper
import com.tencent.wegame.framework.common.view.progressbutton.WGProgressButton
import lib.common.report.ReportInfo

/**
 * Each call receives buttonStyle, so the same style can be applied on every update.
 */
interface DownloadButtonController {

    /**
     * initClickable and initText set the button's state before any progress arrives.
     */
    fun bindButton(
        button: WGProgressButton,
        buttonStyle: Int,
        initClickable: Boolean,
        initText: String,
        reportInfo: ReportInfo,
        callback: DownloadButtonCallback
    )

    fun updateProgress(
        button: WGProgressButton,
        progress: Int,
        buttonStyle: Int,
        buttonState: ProgressButtonHelper.ButtonState
    )

    fun startDownload(
        fragmentActivity: e_2,
        button: WGProgressButton,
        buttonStyle: Int,
        name: String,
        markedCallback: Long,
        param: ReportGameParam,
        path: ReportInfo
    )
}
