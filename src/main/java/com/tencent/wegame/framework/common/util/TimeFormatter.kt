package com.tencent.wegame.framework.common.util

import java.util.Locale

/**
 * Time texts: how long ago something happened ([formatTime]) and a play length ([formatDuration]).
 * The one TimeFormatter of the app (its other import names point here).
 */
object TimeFormatter {
    private const val MINUTE = 60L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /** [seconds] ago as "刚刚", "N分钟前", "N小时前", "N天前", or "N个月前" from 30 days on. */
    @JvmStatic
    fun formatTime(seconds: Long): String = when {
        seconds < MINUTE -> "刚刚"
        seconds < HOUR -> "${seconds / MINUTE}分钟前"
        seconds < DAY -> "${seconds / HOUR}小时前"
        seconds < 30 * DAY -> "${seconds / DAY}天前"
        else -> "${seconds / (30 * DAY)}个月前"
    }

    /** A length in seconds as "mm:ss" (or "h:mm:ss" from an hour on); null counts as 0. */
    @JvmStatic
    fun formatDuration(seconds: Number?): String {
        val total = seconds?.toLong()?.coerceAtLeast(0) ?: 0
        val h = total / HOUR
        val m = total % HOUR / MINUTE
        val s = total % MINUTE
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }
}
