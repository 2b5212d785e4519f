package com.example.util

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
}
