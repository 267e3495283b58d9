/*
 * TabHelper's pager adapter calls createFragment whenever it needs a new page fragment.
 */
package com.tencent.wegame.widgets.viewpager

import androidx.fragment.app.Fragment

/**
 * One page of a [TabHelper]: the path that selects it (e.g. "/moment" of a route), its title and
 * the fragment it shows.
 */
interface TabInfo {
    val path: String
    val title: String

    fun createFragment(): Fragment
}
