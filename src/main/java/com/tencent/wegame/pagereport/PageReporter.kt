/*
 * Receiver for the start and end of a page's visibility, each given a Context and the PageInfo.
 */
package com.tencent.wegame.pagereport

import android.content.Context

interface PageReporter {
    fun reportVisibleBegin(context: Context, page: PageInfo)

    fun reportVisibleEnd(context: Context, page: PageInfo)
}
