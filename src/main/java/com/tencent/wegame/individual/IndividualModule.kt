package com.tencent.wegame.individual

import android.content.Context
import infra.platform.foundation.log.LogUtil
import infra.platform.service.module.ServiceModule

/**
 * The profile (individual) module, created by class name at start. It has no service in the build
 * yet, so it only logs its start.
 */
class IndividualModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("IndividualModule", "onInit")
    }
}
