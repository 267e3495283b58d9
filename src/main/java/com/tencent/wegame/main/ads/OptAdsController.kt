/*
 * Fetches operational ads for the current user, app version and channel, then acts on each
 * returned entry according to its ads_type. An "activities_hang" entry becomes a floating view on
 * the view given to setView, a "new_user_gift" entry is queued as a gift dialog, and an
 * "ads_new_jump" entry opens its scheme through the router. The network reply arrives
 * asynchronously, and nothing happens if the activity is already destroyed by then. The enabled
 * flag decides whether gift dialogs get queued, and turning it off closes a dialog that is
 * currently showing.
 */
package com.tencent.wegame.main.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.tencent.wegame.core.ChannelUtils
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.core.WebViewActivity
import com.tencent.wegame.core.dialog.DialogProvider
import com.tencent.wegame.core.dialog.GiftDialogBuilder
import com.tencent.wegame.core.popup.DialogQueue
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.main.feeds.floating.FloatingAdsView
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import lib.common.foundation.log.AppLog
import infra.platform.foundation.util.AppInfoUtils
import infra.platform.service.manager.ServiceManager
import retrofit2.Callback
import com.tencent.wegame.core.appbase.BaseActivity
import retrofit2.Call
import retrofit2.Response

class OptAdsController {
    /**
     * Parent for floating ads; setView must be called before an "activities_hang" entry arrives,
     * since it is read with !!.
     */
    private var view: View? = null

    companion object {
        private val logger = AppLog.Logger("OptAdsController", "OptAdsController")
    }

    fun setView(view: View) {
        this.view = view
    }

    fun interface OptAdsListener {
        fun onAdsReady(info: OptAdsInfo)
    }

    private var listener: OptAdsListener? = null;
    /**
     * Holds the most recent gift dialog built by the queue, so that setEnabled(false) can close
     * it.
     */
    private var dialog: Dialog? = null

    fun fetchOptAds(context: Context) {
        val req = OptAdsRequest()
        req.platform = 1
        req.version = AppInfoUtils.getVersionCode(context.applicationContext).toString()
        req.uid = ServiceManager.get(SessionServiceProtocol::class.java).userId()
        req.channalId = ChannelUtils.getChannelId()
        requestAds(req, context)
    }

    private fun requestAds(req: OptAdsRequest, context: Context) {
        // enqueue returns at once; the outcome comes back later through one of the two callbacks.
        val request = ServiceRequestBuilder.get(ServerConfig.ServerType.WEB).create(OptAdsProtocol::class.java).query(req)
        request.enqueue(object : Callback<OptAdsResponse> {
            override fun onResponse(call: Call<OptAdsResponse>, response: Response<OptAdsResponse>?) {
                // The reply may arrive after the screen has gone, so nothing is shown on a
                // destroyed activity.
                if ((context is BaseActivity) && context.alreadyDestroyed()) {
                    return
                }
                if (response == null) {
                    return
                }
                // Retrofit gives a null body for unsuccessful HTTP replies, which end here without
                // a log.
                val rsp: OptAdsResponse = response.body() ?: return
                // Only code 0 counts as success; any other code is logged with the list size.
                if (rsp.code == 0 && rsp.data != null) {
                    for (info in rsp.data){
                        // Null entries in the list are skipped.
                        info ?: continue
                        logger.info("retrieveOptAdsData onResponse > ads_type ${info.ads_type}")

                        // Entries with an ads_type other than these three are not shown, but they
                        // still reach the listener.
                        if ("activities_hang" == info.ads_type) {
                            FloatingAdsView(context, view!!, info)
                        } else if ("new_user_gift" == info.ads_type) {
                            showDialog(context, info)
                        } else if ("ads_new_jump" == info.ads_type) {
                            info.jump_scheme?.let {
                                // The context is cast to Activity, so this needs an activity
                                // context; the same holds for the web page opened from the dialog.
                                AppRouter.getInstance().open(context as Activity, it)
                            };
                        }

                        // Every non-null entry reaches the listener after it has been handled.
                        listener?.onAdsReady(info)
                    }
                } else {
                    logger.error(" retrieveOptAdsData onResponse > result = ${rsp.code}, child list = ${rsp.data?.size}")
                }
            }

            override fun onFailure(call: Call<OptAdsResponse>, t: Throwable) {
                if ((context is BaseActivity) && context.alreadyDestroyed()) {
                    return
                }
                logger.error(" retrieveOptAdsData  onFailure >> $t")
            }

        })
    }

    /**
     * Enabled is checked only when the task is queued; the dialog itself is built later, when
     * DialogQueue runs the task.
     */
    fun showDialog(context: Context, info: OptAdsInfo) {
        // While disabled, the gift ad is dropped, not held back for later.
        if (!enabled) return
        val dialogTask =  object: DialogProvider() {
            override fun createDialog(): Dialog? {
                // Built only when the queue runs this task, and stored so it can be closed on
                // disable.
                dialog = buildDialog(context, info)
                return dialog
            }
        }
        DialogQueue.getInstance().enqueue(dialogTask)
    }

    private fun buildDialog(context: Context, info: OptAdsInfo): Dialog {
        val builder = GiftDialogBuilder()
        // Missing fields are passed on as empty strings.
        builder.setBackgroundUrl(info.pic_url_bg ?: "")
        builder.setGiftUrl(info.pic_url_gift ?: "")
        builder.setTitle(info.present_title ?: "")
        val listener = View.OnClickListener { _ ->
            info.jump_url?.let {
                WebViewActivity.open(context as Activity, it)
            };
            ServiceManager.get(ReportServiceProtocol::class.java).traceEvent(context, "07001001", null);
        }
        builder.setOnClickListener(listener)
        return builder.build(context)
    }

    private var enabled = true
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Disabling closes only a dialog that is showing now.
        if (!enabled)  {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }

    }

}
