/*
 * Plain bean; both fields stay null until they are set.
 */
package com.tencent.wegame.service.business.bean

/** A vote card someone published, as a feed list entry: the vote and its question. */
class VoteCardPublishedBean {
    var vote_id: String? = null
    var title: String? = null
}
