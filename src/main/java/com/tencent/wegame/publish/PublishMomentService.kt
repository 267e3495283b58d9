/*
 * Every call is passed straight to the matching PublishModule function. The service keeps no state
 * of its own, so each permission answer and each dialog comes from PublishModule.
 */
package com.tencent.wegame.publish

import android.content.Context
import com.tencent.wegame.service.business.PublishMomentServiceProtol

/**
 * The publish module's service for other modules: the publish permissions come from the config
 * that [PublishModule] fetches (white list, write permission, video button), and the dialogs are
 * the module's verify dialogs. A user without write permission must verify before posting.
 */
class PublishMomentService : PublishMomentServiceProtol {
    override fun fetchConfig() {
        PublishModule.fetchConfig()
    }

    override fun isMomentWhite(): Boolean = PublishModule.isMomentWhiteListed()

    /**
     * The result is inverted: a check is needed exactly when moment writing is not enabled.
     */
    override fun isCheckMoment(): Boolean = !PublishModule.isMomentWriteEnabled()

    override fun isVideoBtnShow(): Boolean = PublishModule.isVideoEnabled()

    override fun showCheckDialog(context: Context) {
        PublishModule.showVerifyDialog(context)
    }

    override fun showVerifyDialog(content: String, context: Context) {
        PublishModule.showVerifyMethodDialog(content, context)
    }
}
