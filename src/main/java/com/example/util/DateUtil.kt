/*
 * Parses and formats coupon expiry dates held as text. stripTime and the separator replacements
 * bring dashed, dotted and slashed forms to one pattern before parsing. daysUntil then compares
 * the parsed day with today's date parsed the same way, so both sides are local midnights; an
 * expiry two days after today gives 2.
 */
package com.example.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Expiry dates are kept as "yyyy-MM-dd" text (older entries use "yyyy.MM.dd"), with an optional
 * trailing time.
 */
object DateUtil {
    /** Drops a trailing time: "2026-10-31 23:59" gives "2026-10-31"; blank stays blank. */
    fun stripTime(date: String): String = date.trim().substringBefore(" ")

    /** The expiry text shown on a coupon: "2026-10-31" gives "至 2026.10.31"; blank gives "". */
    fun formatDisplay(date: String): String =
        if (date.isBlank()) "" else "至 ${stripTime(date).replace("-", ".").replace("/", ".")}"

    /** The expiry day ("2026-10-31", "2026.09.28", maybe with a time) at local midnight; null when blank or unreadable. */
    fun parseDay(date: String): Date? {
        // With lenient parsing off, "yyyy-M-d" accepts both one- and two-digit months and days but
        // rejects an out-of-range month instead of rolling it into the next year; runCatching
        // turns the parse failure into null.
        val format = SimpleDateFormat("yyyy-M-d", Locale.US).apply { isLenient = false }
        return runCatching { format.parse(stripTime(date).replace(".", "-").replace("/", "-")) }.getOrNull()
    }

    /** Calendar days from today to the expiry day: 0 is today, negative is past; null when unreadable. */
    fun daysUntil(date: String): Long? {
        val day = parseDay(date) ?: return null
        // Today is formatted and then reparsed to get its local midnight; the !! holds because the
        // text comes from the same pattern.
        val today = parseDay(SimpleDateFormat("yyyy-M-d", Locale.US).format(Date()))!!
        // Both are local midnights; rounding absorbs a daylight-saving hour.
        return Math.round((day.time - today.time) / 86_400_000.0)
    }
}
