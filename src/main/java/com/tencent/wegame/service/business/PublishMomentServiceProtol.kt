/*
 * Provider contract for publishing moments: it fetches config, answers whitelist, check and
 * video-button flags, and shows check or verify dialogs.
 */
package com.tencent.wegame.service.business

import android.content.Context
import framework.core.service.provider.IProvider

interface PublishMomentServiceProtol :IProvider {

    fun fetchConfig()
    fun isMomentWhite(): Boolean
    fun isCheckMoment(): Boolean
    fun isVideoBtnShow(): Boolean
    fun showCheckDialog(context: Context)
    fun showVerifyDialog(content:String, context:Context)
}
