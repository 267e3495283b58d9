/*
 * Covariant in T: a callback for a PraiseRequest subtype can be used where a
 * PraiseCallback<PraiseRequest> is wanted.
 */
package com.tencent.wegame.main.commont_api

import com.tencent.wegame.framework.moment.praise.PraiseRequest

/** Gives the input bar the request that sends its praise (asked again for every praise). */
interface PraiseCallback<out T : PraiseRequest> {
    fun getRequest(): T
}
