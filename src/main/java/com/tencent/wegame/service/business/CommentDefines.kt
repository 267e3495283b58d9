/*
 * Holds comment constants; TargetType gives each target its request integer, so VIDEO sends 2.
 */
package com.tencent.wegame.service.business

/** Names shared by the comment service and its callers. */
object CommentDefines {
    /** What a comment thread hangs on; [code] is the "target_type" of the comment requests. */
    enum class TargetType(val code: Int) {
        NEWS(1),
        VIDEO(2)
    }
}
