/*
 * A ProgressBar subclass: startLoading switches to indeterminate mode and shows the bar, and no
 * method here hides it again.
 */
package com.tencent.wegame.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The app's small loading spinner; [startLoading] shows it spinning. */
class WGRefreshWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {

    fun startLoading() {
        isIndeterminate = true
        visibility = VISIBLE
    }
}
