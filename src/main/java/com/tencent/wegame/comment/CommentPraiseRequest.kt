/*
 * PraiseRequest whose path puts the comment app id into the app_id query parameter.
 */
package com.tencent.wegame.comment

import com.tencent.wegame.framework.moment.praise.PraiseRequest

/** Praise of a comment of comment app [type]: backend path praise/comment_praise (app id in the query). */
class CommentPraiseRequest(type: Int) : PraiseRequest() {
    override val path: String = "praise/comment_praise?app_id=$type"
}
