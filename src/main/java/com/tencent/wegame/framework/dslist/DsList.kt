package com.tencent.wegame.framework.dslist

/** Settings of a list page built with FragmentArgs: whether it loads further pages. */
class DsList private constructor() {
    var loadMore = true

    companion object {
        @JvmStatic
        fun create() = DsList()
    }
}
