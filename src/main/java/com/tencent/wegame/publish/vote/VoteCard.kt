package com.tencent.wegame.publish.vote

import android.content.Context
import com.tencent.wegame.service.business.bean.VoteCardBuilderBean

/**
 * A vote card built from a [VoteCardBuilderBean], tagged with the scene it was built for
 * (null when built by the unkeyed factory).
 */
class VoteCard @JvmOverloads constructor(
    val context: Context,
    val builder: VoteCardBuilderBean,
    val scene: String? = null
)
