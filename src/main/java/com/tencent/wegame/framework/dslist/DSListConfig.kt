package com.tencent.wegame.framework.dslist

/** Paging setup of a data-source list: how many entries one page asks for. */
class DSListConfig(val pageSize: Int) {
    companion object {
        @JvmStatic
        fun defaultConfig() = DSListConfig(20)
    }
}
