/*
 * publishedBefore picks the first bracket the age falls below and divides by that bracket's unit,
 * dropping the remainder, e.g. 7200 seconds gives 2小时前.
 */
package com.tencent.wegame.core.util

/** How long ago something was published, as the feed cards show it. */
object Times {
    private const val MINUTE = 60L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /** [ageSeconds] ago: "刚刚" under a minute, then minutes, hours, days (up to 30), months, years. */
    @JvmStatic
    fun publishedBefore(ageSeconds: Long): String = when {
        ageSeconds < MINUTE -> "刚刚"
        ageSeconds < HOUR -> "${ageSeconds / MINUTE}分钟前"
        ageSeconds < DAY -> "${ageSeconds / HOUR}小时前"
        ageSeconds < 30 * DAY -> "${ageSeconds / DAY}天前"
        // Months are 30-day blocks, e.g. 100 days gives 3个月前, and 360 to 364 days give 12个月前.
        ageSeconds < 365 * DAY -> "${ageSeconds / (30 * DAY)}个月前"
        else -> "${ageSeconds / (365 * DAY)}年前"
    }
}
