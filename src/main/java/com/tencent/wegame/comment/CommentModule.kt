package com.tencent.wegame.comment

import android.content.Context
import infra.platform.foundation.log.LogUtil
import infra.platform.service.module.ServiceModule

/**
 * The comment module behind main/commont_api. Its CommentServiceProtocol implementation (comment
 * list and input controllers, praise requests) is not in the build yet, so it only logs its start.
 */
class CommentModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("CommentModule", "onInit")
    }
}
