/*
 * Drives a game download panel. requestGameInfo posts the game id and the session user id, and a
 * successful response goes to updateGame. updateGame checks the returned status, shows the panel
 * and binds the download controller to the progress button. The controller is handed
 * ButtonStateListener, which swaps the progress button for a text button in the reserved and
 * open-app states. gameInfo is set only after a response with status 1 or 2 arrives, so the
 * text-button listeners do nothing before that. A failed request or an unusable response hides the
 * whole panel.
 */
package com.tencent.wegame.moment.community

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.core.toast.ToastUtils
import com.tencent.wegame.framework.common.view.progressbutton.ButtonUIController
import com.tencent.wegame.framework.common.view.progressbutton.WGProgressButton
import com.tencent.wegame.main.download_api.DownloadButtonCallback
import com.tencent.wegame.main.download_api.DownloadButtonController
import com.tencent.wegame.main.download_api.DownloadServiceProtocol
import com.tencent.wegame.main.download_api.ReportGameParam
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import base.common.download.DownloadTask
import ext.common.foundation.log.LogUtils.Logger
import infra.platform.service.manager.ServiceManager
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import retrofit2.Call

class GamePackageView(private val packageView: ViewGroup, private val gameId: Long) {

    companion object {

        private val TAG = "GamePackageManager"
        val logger = Logger(TAG)


        /**
         * Lives in the companion, so every GamePackageView passes this same configuration object
         * to getAPKDownloadItem when its controller is built.
         */
        private val progressConfig: ButtonUIController = ButtonUIController()

    }

    /**
     * Both buttons are looked up once, at construction, inside packageView, so the panel layout
     * must contain them.
     */
    private val progressButton: WGProgressButton = packageView.findViewById(MomentViewIds.download_progress)
    private val openButton: TextView = packageView.findViewById(MomentViewIds.game_open)
    private val downloadController: DownloadButtonController =
        ServiceManager.getService(DownloadServiceProtocol::class.java)
            .getAPKDownloadItem(progressConfig)

    /**
     * One listener instance per view is handed to bindButton, so every state callback for this
     * panel goes through the same object.
     */
    private val stateListener = ButtonStateListener()

    /**
     * Stays null until updateGame accepts a response; the text-button click listeners check it
     * before acting.
     */
    private var gameInfo: MobileGameInfo? = null

    inner class ButtonStateListener : DownloadButtonCallback {
        /**
         * The reserved and open-app states hide the progress button and show the text button with
         * a matching label. Every other state restores the progress button and clears the text
         * button's listener, so the hidden button keeps no stale action.
         */
        override fun onButtonClick(state: ButtonUIController.ButtonState) {
            when (state) {
                ButtonUIController.ButtonState.ALREADY_RESERVED -> {
                    progressButton.visibility = View.GONE
                    openButton.visibility = View.VISIBLE

                    openButton.text = ResourceUtils.getString(MomentIds.reserved_txt)
                    openButton.setOnClickListener(ReservedClickListener())
                }

                ButtonUIController.ButtonState.OPEN_APP -> {
                    progressButton.visibility = View.GONE
                    openButton.visibility = View.VISIBLE

                    openButton.text =
                        ResourceUtils.getString(MomentIds.u_i_controller_collection_1)
                    openButton.setOnClickListener(OpenAppClickListener())
                }

                else -> {
                    progressButton.visibility = View.VISIBLE
                    openButton.visibility = View.GONE

                    openButton.setOnClickListener(null)
                }
            }
        }

        /**
         * Only the stopped-download state gets custom text, with the progress inserted, e.g. 45
         * shows 已下载45%; every other state returns null.
         */
        override fun getButtonText(state: ButtonUIController.ButtonState, progress: Int): String? {
            return when (state) {
                ButtonUIController.ButtonState.STOP_DOWNLOAD -> "继续(已下载$progress%)"

                else -> null
            }
        }

        /**
         * Pushes the progress button back into PREPARE_RESERVATION for this game; a non-numeric
         * game_id such as "abc" is sent as -1.
         */
        inner class ReservedClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                if (gameInfo == null) {
                    return
                }

                downloadController.updateProgress(
                    progressButton,
                    gameInfo!!.game_id.toIntOrNull() ?: -1,
                    2,
                    ButtonUIController.ButtonState.PREPARE_RESERVATION
                )
            }
        }

        inner class OpenAppClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty or missing package name stops here, which also covers gameInfo still
                // being null.
                if (gameInfo?.apk_name.isNullOrEmpty()) {
                    return
                }

                // The host context is cast to FragmentActivity, so the panel must sit inside one;
                // the toast shows the package name.
                ToastUtils.showToast((packageView.context as FragmentActivity), gameInfo?.apk_name)
            }
        }
    }

    fun getPackageView(): ViewGroup = packageView

    /**
     * Sends with CacheMode.NetworkOnly, so each call goes to the server. A response is passed to
     * updateGame, and a failure is logged and hides the panel.
     */
    fun requestGameInfo() {
        val param = GameMobileGameParam()
        param.gameid = gameId
        param.tgpid = ServiceManager.getService(SessionServiceProtocol::class.java).userId()
        val call = ServiceRequestBuilder
            .get(ServerConfig.ServerType.PROFILE)
            .create(GameMobileGameService::class.java)
            .postReq(param)
        val callback = object : ApiCallback<GameMobileGameData> {
            override fun onResponse(call: Call<GameMobileGameData>, response: GameMobileGameData) {
                updateGame(response.game_info)
            }

            override fun onFailure(call: Call<GameMobileGameData>, code: Int, msg: String, t: Throwable) {
                logger.error("code = $code, msg = $msg")
                packageView.visibility = View.GONE
            }
        }

        // The cache key is derived from the built request of this same call.
        val request = call.request()
        CacheHttp.request(
            call,
            CacheMode.NetworkOnly,
            callback,
            GameMobileGameData::class.java,
            CacheHttp.buildCacheKey(request, "")
        )
    }

    /**
     * Only status 1 or 2 shows the panel; null info or any other status, say 0, hides it and
     * leaves gameInfo as it was.
     */
    private fun updateGame(info: MobileGameInfo?) {
        if (info == null || (info.status != 1 && info.status != 2)) {
            packageView.visibility = View.GONE
            return
        }

        packageView.visibility = View.VISIBLE
        progressButton.isEnablePressStateChanged = true
        gameInfo = info

        // Link to this game's detail page under the app's own scheme; it is stored on the download
        // task as its page URL.
        val gameUrl = Uri.Builder()
            .scheme(progressButton.context.getString(MomentIds.app_page_scheme))
            .authority("game_detail")
            .appendQueryParameter("confirm_login", "1")
            .appendQueryParameter("gameId", info.game_id)
            .build()
            .toString()

        // A missing download_info gives an empty URL and md5 instead of failing here.
        val downloadUrl = info.download_info?.download_url ?: ""
        val downloadTask = DownloadTask(downloadUrl)
        downloadTask.name = info.name
        downloadTask.pageUrl = gameUrl
        downloadTask.md5 = info.download_info?.md5 ?: ""
        logger.info("name = ${info.name} url = $downloadUrl md5 = ${info.download_info?.md5}")
        val reportParam = ReportGameParam()
        // game_id is a string: "123" reports as 123, while a value that toInt cannot parse throws,
        // is caught and reports as -1.
        try {
            reportParam.game_id = info.game_id.toInt()
        } catch (e: Exception) {
            reportParam.game_id = -1
        }

        // The preorder flag is true whenever preorder_timestamp is non-zero, and stateListener is
        // registered as the callback for this binding.
        downloadController.bindButton(
            progressButton,
            info.status,
            info.preorder_timestamp != 0L,
            info.apk_name,
            downloadTask,
            stateListener
        )
        // Each updateGame call replaces this listener. The closure uses the info, reportParam and
        // downloadTask of that call rather than reading gameInfo.
        progressButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                downloadController.startDownload(
                    packageView.context as FragmentActivity,
                    progressButton,
                    info.game_id.toIntOrNull() ?: -1,
                    info.apk_name,
                    info.download_info?.file_size ?: 0L,
                    reportParam,
                    downloadTask
                )

                // A report event is sent on every click, right after startDownload is called.
                ServiceManager.getService(ReportServiceProtocol::class.java)
                    .report(packageView.context, "02006001")
            }
        })
    }
}
