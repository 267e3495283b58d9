package com.tencent.wegame.framework.moment.value

/** A view's size in pixels. */
data class ViewSize(val width: Int, val height: Int)
