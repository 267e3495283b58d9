/*
 * Carries a page's cover bitmap over the event bus, tagged by CoverSource.value so receivers know
 * which page sent it.
 */
package com.tencent.wegame.framework.common.event

import android.graphics.Bitmap

/** EventBus event: a page has a (blurred) cover picture for its header; [source] is a [CoverSource] value. */
class CoverImageEvent(val bitmap: Bitmap, val source: Int)

/** The pages that post a [CoverImageEvent]. */
enum class CoverSource(val value: Int) {
    HOME_PAGE(1)
}
