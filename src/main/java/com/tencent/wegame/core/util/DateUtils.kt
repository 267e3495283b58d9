/*
 * parse tries each pattern in order and returns the first that succeeds. A new non-lenient
 * SimpleDateFormat is made for each try, since that class keeps internal state while parsing.
 */
package com.tencent.wegame.core.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates as the backend writes them ("yyyy-MM-dd HH:mm:ss", or just "yyyy-MM-dd"). */
object DateUtils {
    /**
     * The longer form goes first: parse accepts a prefix, so "yyyy-MM-dd" would match the full
     * text and drop its time.
     */
    private val formats = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

    /** The date [text] names, or null when it is empty or in neither form. */
    @JvmStatic
    fun parse(text: String?): Date? {
        if (text.isNullOrEmpty()) return null
        for (format in formats) {
            try {
                return SimpleDateFormat(format, Locale.US).apply { isLenient = false }.parse(text)
            } catch (e: ParseException) {
                // try the next form
            }
        }
        return null
    }
}
