/*
 * Creates fragments by reflection, so fragmentClass needs a public no-argument constructor, and
 * every fragment made gets the one args value passed in.
 */
package com.tencent.wegame.widgets.viewpager

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * A [TabInfo] whose page is a new instance of [fragmentClass] with [args] as its arguments.
 */
open class TabItem(
    override val path: String,
    override val title: String,
    private val fragmentClass: Class<out Fragment>,
    private val args: Bundle?
) : TabInfo {

    override fun createFragment(): Fragment = fragmentClass.newInstance().apply { arguments = args }
}
