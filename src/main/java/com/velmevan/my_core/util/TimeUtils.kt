/*
 * Formats timestamps in the default time zone with Chinese-locale patterns, creating a new
 * SimpleDateFormat on each call.
 */
package com.velmevan.my_core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Timestamps are epoch milliseconds, given as their decimal string where the parameter is a String. */
object TimeUtils {

    private fun format(pattern: String, millis: Long) = SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))

    fun getCurrentTimestamp(): Long = System.currentTimeMillis()

    /**
     * toLong throws NumberFormatException for text that is not a whole number.
     */
    fun formatDate(millis: String): String = format("yyyy-MM-dd", millis.toLong())

    fun formatDateSlash(millis: Long): String = format("yyyy/MM/dd", millis)

    fun formatDateMinutes(millis: String): String = format("yyyy-MM-dd HH:mm", millis.toLong())

    fun formatDateChinese(millis: String): String = format("yyyy年MM月dd日 HH:mm", millis.toLong())

    fun formatDateRange(start: String, end: String): String =
        format("yyyy-MM-dd HH:mm", start.toLong()) + " - " + format("yyyy-MM-dd HH:mm", end.toLong())

    /** A duration in milliseconds as HH:mm:ss. */
    fun formatDurationColon(millis: Long): String {
        val s = millis / 1000
        // Example: 3725000 ms is 3725 s, shown as 01:02:05. Hours do not wrap, so 100 hours shows
        // as 100:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }
}
