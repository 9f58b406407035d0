/*
 * Formats a Date as text with a given pattern, defaulting to year-month-day.
 */
package com.misavo.app.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.toStringFormat(format: String = "yyyy-MM-dd"): String {
    return SimpleDateFormat(format, Locale.getDefault()).format(this)
}
