/*
 * Sets up the publish feature when the module initializes. It registers the vote card factories,
 * polls until the user is logged in and then fetches a server config, and registers the moment
 * publishing service. The config sets three process-wide flags held in the companion object. Other
 * code reads those flags through the getters, can override them with the setters, or can refresh
 * them with fetchConfig. The companion object also builds the verification dialogs.
 */
package com.tencent.wegame.publish

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.tencent.wegame.core.ServerConfig.ServerType
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.dialog.CommonAlertDialog.AlertDialogBuilder
import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.thread.MainThread
import com.tencent.wegame.publish.moment.ConfigRequest
import com.tencent.wegame.publish.moment.ConfigRequestParam
import com.tencent.wegame.publish.moment.ConfigResponse
import com.tencent.wegame.service.business.BuildConfigServiceProtocol
import com.tencent.wegame.service.business.PublishMomentServiceProtol
import com.tencent.wegame.service.business.bean.VoteCardBuilderBean
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.network.cachehttp.ApiCallback
import infra.network.cachehttp.CacheHttp
import infra.network.cachehttp.mode.CacheMode
import base.framework.card.registry.VoteCardRegistry
import infra.platform.service.module.ServiceModule
import infra.platform.service.manager.ServiceManager
import retrofit2.Call

class PublishModule : ServiceModule {

    private fun requestConfig() {
        val param = ConfigRequestParam()
        // The double-bang throws if no app id is configured, and toLong throws if the id is not
        // numeric.
        val appId = ServiceManager.getService(BuildConfigServiceProtocol::class.java).getAppId()!!
        param.appid = appId.toLong()

        // NetworkOnly skips any cached copy, so each call goes to the server.
        val requestCall = ServiceRequestBuilder.get(ServerType.WEBCOMMON)
                .create(ConfigRequest::class.java).getConfig(param)
        CacheHttp.request(requestCall, CacheMode.NetworkOnly, object : ApiCallback<ConfigResponse> {
            override fun onResponse(call: Call<ConfigResponse>, response: ConfigResponse) {
                // Each flag is a comparison with a nullable field, so missing data sets all three
                // to false. For example, a null data field makes videoEnabled false, because null
                // == 0 is false.
                videoEnabled = response.data?.video_dis_switch == 0
                momentWhiteListed = response.data?.moment_white_switch == 1
                momentWriteEnabled = response.data?.is_moment_write == 1
            }

            override fun onFailure(call: Call<ConfigResponse>, status: Int, message: String, t: Throwable) {
                // On failure the flags keep their previous values.
                Log.i("PublishModule", message)
            }
        }, ConfigResponse::class.java, CacheHttp.buildCacheKey(requestCall.request(), ""))
    }

    override fun onInit(context: Context?) {
        // Two factories are keyed by scene name, and the last call registers
        // DefaultVoteCardFactory with no key, for other cases.
        VoteCardRegistry.getInstance().register<VoteCardBuilderBean>(VoteCardBuilderBean::class.java, "lego_scene_new", NewSceneVoteCardFactory)
        VoteCardRegistry.getInstance().register<VoteCardBuilderBean>(VoteCardBuilderBean::class.java, "lego_scene_modify", ModifySceneVoteCardFactory)
        VoteCardRegistry.getInstance().register<VoteCardBuilderBean>(VoteCardBuilderBean::class.java, DefaultVoteCardFactory)

        // Requests the config once the user is logged in, checking again every 5 seconds until then
        MainThread.getHandler().post(object : Runnable {
            override fun run() {
                val isLogin = ServiceManager.getService(SessionServiceProtocol::class.java).isUserLoggedIn
                Log.i("scopetest", "isLogin:" + isLogin)
                if (isLogin)
                    requestConfig()
                else
                    MainThread.getHandler().postDelayed(this, 5 * 1000)
            }

        })

        // Registration does not wait for the config, so the service can be used while the flags
        // still hold their defaults.
        ServiceManager.getInstance().register(PublishMomentServiceProtol::class.java, PublishMomentService())
    }

    companion object {

        /**
         * These defaults apply until a config response arrives. Video and whitelist start off, and
         * moment writing starts on.
         */
        private var videoEnabled = false
        private var momentWhiteListed = false
        private var momentWriteEnabled = true

        fun setMomentWhiteListed(listed: Boolean) {
            momentWhiteListed = listed
        }

        fun isMomentWhiteListed(): Boolean {
            return momentWhiteListed
        }

        fun setMomentWriteEnabled(enabled: Boolean) {
            momentWriteEnabled = enabled
        }

        fun isMomentWriteEnabled(): Boolean {
            return momentWriteEnabled
        }

        fun setVideoEnabled(enabled: Boolean) {
            videoEnabled = enabled
        }

        fun isVideoEnabled(): Boolean {
            return videoEnabled
        }

        /**
         * Sends the same request and makes the same flag updates as requestConfig, but does not
         * check login first.
         */
        fun fetchConfig() {
            val param = ConfigRequestParam()
            val appId = ServiceManager.getService(BuildConfigServiceProtocol::class.java).getAppId()!!
            param.appid = appId.toLong()

            val requestCall = ServiceRequestBuilder.get(ServerType.WEBCOMMON)
                    .create(ConfigRequest::class.java).getConfig(param)
            CacheHttp.request(requestCall, CacheMode.NetworkOnly, object : ApiCallback<ConfigResponse> {
                override fun onResponse(call: Call<ConfigResponse>, response: ConfigResponse) {
                    videoEnabled = response.data?.video_dis_switch == 0
                    momentWhiteListed = response.data?.moment_white_switch == 1
                    momentWriteEnabled = response.data?.is_moment_write == 1
                }

                override fun onFailure(call: Call<ConfigResponse>, status: Int, message: String, t: Throwable) {
                    Log.i("PublishModule", message)
                }
            }, ConfigResponse::class.java, CacheHttp.buildCacheKey(requestCall.request(), ""))
        }

        /**
         * The first dialog asks the user to verify. Continue opens the verify-method dialog with a
         * fixed id string, and Cancel dismisses it.
         */
        fun showVerifyDialog(context: Context) {

            val dialogBuilder = AlertDialogBuilder(context)
            dialogBuilder.setLayout(R.layout.dialog_notify_alert)
            dialogBuilder.setTitle(null)
            dialogBuilder.setMessage(ResourceUtils.getString(R.string.feed_post_verify))
            dialogBuilder.setPositiveButton(ResourceUtils.getString(R.string.feed_post_continue))
            dialogBuilder.setNegativeButton(ResourceUtils.getString(R.string.common_cancel))
            // The button label and its click listener are set by separate overloads, so both calls
            // for each button are needed.
            dialogBuilder.setPositiveButton(DialogInterface.OnClickListener { _, _ ->
                showVerifyMethodDialog("+86 10000000000", context)
            })
            dialogBuilder.setNegativeButton(DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
            })
            dialogBuilder.show()
        }


        /**
         * Formats id into the feed_post_verify_method resource with String.format, so that
         * resource needs a matching placeholder. This dialog offers only a Cancel button.
         */
        fun showVerifyMethodDialog(id: String, context: Context) {


            val dialogBuilder = AlertDialogBuilder(context)
            dialogBuilder.setLayout(R.layout.dialog_notify_alert)

            val messageFormat = ResourceUtils.getString(R.string.feed_post_verify_method)
            val message = String.format(messageFormat, id)
            dialogBuilder.setTitle(null)
            dialogBuilder.setMessage(message)
            dialogBuilder.setNegativeButton(ResourceUtils.getString(R.string.common_cancel))
            dialogBuilder.setNegativeButton(DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
            })
            dialogBuilder.show()
        }
    }
}
