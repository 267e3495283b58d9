/*
 * Drives a progress button for one game entry through an apk download flow or a reservation flow,
 * chosen by actionType. bindButton resets the per-bind state and asks DownloadManager for the
 * task's current state, which it maps to a ButtonState. startDownload then acts on that recorded
 * state on each click. A DownloadTaskListener is made lazily and shared by downloadApk and
 * downloadUrl; it feeds download events back through updateState. An InstallObserver stored on the
 * button's tag moves the button to OPEN_APP once the package appears, and updates from
 * updateState, showProgress and showText are skipped when the button's progress tag no longer
 * matches the one captured at bind.
 */
package com.tencent.module_download

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import base.common.download.DownloadManager
import base.common.download.DownloadManager.DownloadState
import base.common.download.DownloadTask
import com.fire.gamer.R
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.framework.common.InstallReceiver
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.framework.common.utils.AppUtils
import com.tencent.wegame.framework.common.view.progressbutton.ButtonUIController
import com.tencent.wegame.framework.common.view.progressbutton.ButtonUIController.ButtonState
import com.tencent.wegame.framework.common.view.progressbutton.WGProgressButton
import com.tencent.wegame.main.download_api.DownloadButtonCallback
import com.tencent.wegame.main.download_api.DownloadButtonController
import com.tencent.wegame.main.download_api.ReportGameParam
import com.tencent.wegame.service.business.GameSubscribeProtocol
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager
import java.io.File
import java.util.Properties
import lib.common.foundation.util.NetworkUtils

class DownloadItem(private val buttonUIController: ButtonUIController) : DownloadButtonController {
    /**
     * Selects the flow: 1 is the apk download and 2 the reservation. It is set on each bind and
     * read by startDownload.
     */
    private var actionType = 0
    /**
     * State last applied to the button, which startDownload's click handling branches on; it
     * changes only when updateState passes the tag check.
     */
    private var buttonState: ButtonState = ButtonState.PREPARE_DOWNLOAD
    private var statusListener: DownloadButtonCallback? = null
    /**
     * Created on demand by downloadApk or downloadUrl.
     */
    private var taskListener: DownloadTaskListener? = null
    /**
     * Downloaded apk, set from queryState or from the listener's onFinish; INSTALL_APP clicks do
     * nothing while it is null.
     */
    private var apkFile: File? = null
    /**
     * Last known download percentage, shown by showProgress and showText.
     */
    private var progress = 0
    /**
     * Value of the button's download_progress_tag at bind time, or -1 when it had none; see
     * isProgressTagMatch.
     */
    private var progressTag = -1
    /**
     * For type 1 this becomes true only when queryState answers, so startDownload ignores clicks
     * made before that.
     */
    private var requested = false
    /** The package bound last: the install observer waits for this one. */
    var packageName = ""
        private set
    /**
     * May be null, in which case traceEvent reports nothing.
     */
    private val reportService: ReportServiceProtocol? =
        ServiceManager.findService(ReportServiceProtocol::class.java)
    override fun bindButton(
        button: WGProgressButton,
        actionType: Int,
        isSubscribe: Boolean,
        packageName: String,
        task: DownloadTask,
        statusListener: DownloadButtonCallback?
    ) {
        // The listener of an earlier bind stays with that bind's url: it is dropped, and the next
        // download or attach makes one for this bind.
        taskListener?.let { DownloadManager.removeListener(it) }
        taskListener = null
        this.actionType = actionType
        this.statusListener = statusListener
        this.packageName = packageName
        apkFile = null
        progress = 0
        requested = false
        // Captured before any state update, because updateState compares against it.
        progressTag =
            if (button.getTag(R.id.download_progress_tag) != null) button.getTag(R.id.download_progress_tag) as Int else -1
        clearInstallObserver(button)
        // 1: apk download, 2: reservation, anything else hides the button
        when (actionType) {
            // The reservation state is known at once from isSubscribe, so no query is needed.
            2 -> if (requested) {
                return
            } else {
                requested = true
                if (isSubscribe) {
                    updateState(ButtonState.ALREADY_RESERVED, button)
                } else {
                    updateState(ButtonState.PREPARE_RESERVATION, button)
                }
            }

            1 -> {
                task.setFileType("apk")
                // Everything below runs only in the callback, which is also where requested first
                // becomes true.
                DownloadManager.queryState(button.context, task, object : DownloadManager.StateCallback {
                    override fun onResult(state: DownloadState, downloadProgress: Int, file: File?) {
                        requested = true
                        apkFile = file
                        progress = downloadProgress
                        when (state) {
                            // The listener is attached to the url before the state update, so
                            // later events for that url reach this button.
                            DownloadState.None -> {
                                if (!AppUtils.isAppInstalled(button.context, packageName)) {
                                    downloadUrl(task.getUrl(), button)
                                    updateState(ButtonState.PREPARE_DOWNLOAD, button)
                                } else {
                                    updateState(ButtonState.OPEN_APP, button)
                                }
                            }

                            DownloadState.Downloading -> {
                                updateState(ButtonState.DOWNLOADING, button)
                                showProgress(button)
                                downloadUrl(task.getUrl(), button)
                            }

                            // The custom text from getButtonText, given the queried percentage,
                            // replaces the default label only when it is non-empty.
                            DownloadState.Pause -> {
                                downloadUrl(task.getUrl(), button)
                                updateState(ButtonState.STOP_DOWNLOAD, button)
                                val buttonText =
                                    this@DownloadItem.statusListener?.getButtonText(ButtonState.STOP_DOWNLOAD, downloadProgress)
                                if (buttonText != null && !buttonText.isEmpty()) {
                                    showText(button, buttonText)
                                }
                            }

                            // A finished file does not mean an installed app, so the installed
                            // check decides between OPEN_APP and INSTALL_APP.
                            DownloadState.Finish -> if (AppUtils.isAppInstalled(
                                    button.context,
                                    packageName
                                )
                            ) {
                                updateState(ButtonState.OPEN_APP, button)
                            } else {
                                updateState(ButtonState.INSTALL_APP, button)
                            }
                        }
                    }
                })
            }

            else -> button.visibility = View.GONE
        }
    }

    override fun startDownload(
        activity: FragmentActivity,
        button: WGProgressButton,
        gameId: Int,
        packageName: String,
        appId: Long,
        reportGameParam: ReportGameParam,
        task: DownloadTask
    ) {
        if (!requested) {
            return
        }
        // Drops any observer left from an earlier install click before acting on this one.
        clearInstallObserver(button)
        when (actionType) {
            // Toggles the reservation: from PREPARE_RESERVATION it subscribes with code 1, and
            // from any other state it unsubscribes with code 2.
            2 -> when (buttonState) {
                ButtonState.PREPARE_RESERVATION -> updateProgress(
                    button,
                    gameId,
                    1,
                    ButtonState.ALREADY_RESERVED
                )

                else -> updateProgress(button, gameId, 2, ButtonState.PREPARE_RESERVATION)
            }

            1 -> {
                task.setFileType("apk")
                when (buttonState) {
                    // A fresh download and a paused one both go through downloadApk.
                    ButtonState.PREPARE_DOWNLOAD, ButtonState.STOP_DOWNLOAD -> {
                        traceEvent(button.context, "04007008")
                        downloadApk(activity, button, reportGameParam, appId, task)
                    }

                    ButtonState.DOWNLOADING -> pauseDownload(button, task.getUrl())
                    ButtonState.INSTALL_APP ->
                        //安装
                        if (apkFile != null) {
                            // The observer is registered before the installer is launched, so the
                            // package-added broadcast can reach it.
                            bindInstallObserver(button, this)
                            AppUtils.installApk(
                                activity,
                                apkFile!!,
                                "com.tencent.tgp.provider",
                                "application/vnd.android.package-archive"
                            )
                        }

                    ButtonState.OPEN_APP -> {
                        // Reports a launch with from=4, where onFinish uses 3 for a completed
                        // download.
                        reportGameParam.from = 4
                        reportGameParam.area_id = 0
                        reportGameParam.type = 100
                        ReportGameHelper.report(reportGameParam)
                        traceEvent(button.context, "04007009")
                        AppUtils.launchApp(activity, packageName)
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * updateState here is the subscribe code, sent both as is_subscribe and to
     * GameSubscribeProtocol. The button moves to state right after the call, and the callback
     * object overrides nothing.
     */
    override fun updateProgress(
        button: WGProgressButton,
        gameId: Int,
        updateState: Int,
        state: ButtonState
    ) {
        traceEvent(button.context, "04007007", updateState)
        ServiceManager.findService(GameSubscribeProtocol::class.java)?.sendSubscribeEvent(
            gameId.toString(),
            updateState,
            object : GameSubscribeProtocol.SubscribeCallback {}
        )
        updateState(state, button)
    }

    private fun traceEvent(context: Context, eventName: String) {
        reportService?.traceEvent(context, eventName, Properties())
    }

    private fun traceEvent(context: Context, eventName: String, isSubscribe: Int) {
        val properties = Properties()
        properties.setProperty("is_subscribe", isSubscribe.toString())
        reportService?.traceEvent(context, eventName, properties)
    }

    fun downloadApk(
        activity: FragmentActivity,
        button: WGProgressButton,
        reportGameParam: ReportGameParam,
        appId: Long,
        task: DownloadTask
    ) {
        // Checks the network first and then AppUtils.canDownload(appId); each failure shows a
        // toast and starts nothing.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(ResourceUtils.getString(R.string.no_network_1))
            return
        }
        if (!AppUtils.canDownload(appId)) {
            ToastUtils.show(ResourceUtils.getString(R.string.a_p_k_download_item))
        } else {
            // There is one listener per bind, created lazily and shared by downloadApk and
            // downloadUrl.
            if (taskListener == null) {
                taskListener = DownloadTaskListener(this)
            }
            taskListener?.setButton(button)
            // The report param set here is the one the listener's onFinish reports.
            taskListener?.setReportParam(reportGameParam)
            DownloadManager.start(activity, task, taskListener!!)
        }
    }

    /**
     * Attaches the listener to the url without starting a transfer and sets no report param, so
     * onFinish reports only if downloadApk ran in this bind.
     */
    fun downloadUrl(url: String, button: WGProgressButton) {
        if (taskListener == null) {
            taskListener = DownloadTaskListener(this)
        }
        taskListener?.setButton(button)
        DownloadManager.addListener(url, taskListener!!)
    }

    fun setApkFile(file: File) {
        apkFile = file
    }

    fun setProgress(progress: Int) {
        // Stored even when no button update follows; showProgress reads it later.
        this.progress = progress
    }

    fun showProgress(button: WGProgressButton) {
        if (isProgressTagMatch(button, progressTag)) {
            // Shows the stored progress with an empty label.
            button.setProgressText("", progress)
        }
    }

    fun showText(button: WGProgressButton, text: String) {
        if (isProgressTagMatch(button, progressTag)) {
            buttonUIController.setText(button, text, progress)
        }
    }

    fun pauseDownload(button: WGProgressButton, url: String) {
        DownloadManager.pause(button.context, url)
        updateState(ButtonState.STOP_DOWNLOAD, button)
    }

    /**
     * On a tag mismatch nothing changes, not even buttonState. Otherwise the callback hears about
     * every state change, not only clicks, and its text is computed from the button's own progress
     * rather than the stored one.
     */
    fun updateState(state: ButtonState, button: WGProgressButton) {
        if (!isProgressTagMatch(button, progressTag)) {
            return
        }
        statusListener?.onButtonClick(state)
        val text = statusListener?.getButtonText(state, button.progress.toInt())
        buttonState = state
        buttonUIController.setState(button, buttonState, text)
    }

    companion object {
        /**
         * Finds the observer through install_observe_tag, unregisters it and clears the tag, so a
         * second call finds nothing.
         */
        fun clearInstallObserver(button: WGProgressButton) {
            val observer = button.getTag(R.id.install_observe_tag)
            if (observer != null) {
                InstallReceiver.removeListener(observer as InstallReceiver.InstallListener)
                button.setTag(R.id.install_observe_tag, null)
            }
        }

        /**
         * The tag is the only handle clearInstallObserver uses to find this observer later.
         */
        fun bindInstallObserver(button: WGProgressButton, downloadItem: DownloadItem) {
            val observer = InstallObserver(button.context, downloadItem)
            button.setTag(R.id.install_observe_tag, observer)
            InstallReceiver.addListener(observer)
            observer.setButton(button)
        }

        /**
         * True when the button carries no progress tag or the same tag seen at bind, and false for
         * a null button. Example: bound with tag 5, progressTag is 5; if the button's tag later
         * becomes 7, updates from this item are skipped.
         */
        fun isProgressTagMatch(button: WGProgressButton?, tag: Int): Boolean {
            return if (button == null) {
                false
            } else button.getTag(R.id.download_progress_tag) == null || button.getTag(R.id.download_progress_tag) == tag
        }
    }
}
