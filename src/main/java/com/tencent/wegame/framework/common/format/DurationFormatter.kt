/*
 * Splits seconds into hours, minutes and seconds: 3725 gives h=1, m=2, sec=5, shown as "1:02:05";
 * 59 gives "0:59".
 */
package com.tencent.wegame.framework.common.format

/** Video lengths as "m:ss", or "h:mm:ss" from one hour on; negative lengths show as "0:00". */
object DurationFormatter {
    @JvmStatic
    fun format(seconds: Int): String {
        val s = maxOf(0, seconds)
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, sec) else "%d:%02d".format(m, sec)
    }
}
