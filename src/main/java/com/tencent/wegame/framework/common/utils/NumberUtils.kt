package com.tencent.wegame.framework.common.utils

/** Lenient number parsing: text that is no number gives 0. */
object NumberUtils {
    @JvmStatic
    fun parseLong(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L
}
