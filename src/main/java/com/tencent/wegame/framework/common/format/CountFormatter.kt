/*
 * Turns counts into short display strings; the Int is widened to Long so that n * 10 cannot
 * overflow.
 */
package com.tencent.wegame.framework.common.format

/**
 * Short display form of counts (likes, comments, reads): as is below 10000, then in 万 (10^4)
 * and 亿 (10^8) with one decimal, e.g. 12345 -> "1.2万"; negative counts show as "0".
 */
object CountFormatter {
    private const val WAN = 10_000L
    private const val YI = 100_000_000L

    @JvmStatic
    fun format(count: Int): String {
        val n = count.toLong()
        return when {
            n <= 0 -> "0"
            n < WAN -> n.toString()
            n < YI -> short(n, WAN) + "万"
            else -> short(n, YI) + "亿"
        }
    }

    /** [n] / [unit] with one decimal (rounded down), without a trailing ".0". */
    private fun short(n: Long, unit: Long): String {
        // Truncates to tenths: 12345 gives 123450 / 10000 = 12, shown as "1.2"; 20000 gives 20,
        // shown as "2"; 99999999 gives "9999.9万"; Int.MAX_VALUE gives "21.4亿".
        val tenths = n * 10 / unit
        return if (tenths % 10 == 0L) "${tenths / 10}" else "${tenths / 10}.${tenths % 10}"
    }
}
