package com.tencent.wegame.video.player

import android.content.Context
import android.text.format.Formatter

/** Formats byte counts (video sizes) for display. */
object FileSizeUtils {
    /** [size] in bytes as a short localized text such as "12 MB". */
    @JvmStatic
    fun formatFileSize(context: Context, size: Long): String = Formatter.formatFileSize(context, size)
}
