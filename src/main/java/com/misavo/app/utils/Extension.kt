/*
 * Two helpers rewrite date text from one fixed pattern to another using SimpleDateFormat in the
 * default locale. Each trims spaces and control characters from both ends, parses the text, then
 * formats it again. On any parse failure it returns the input unchanged.
 */
package com.misavo.app.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns year-first date-time text into the time, then two spaces, then day-month-year.
 */
fun formatVercodeDate(dateString: String): String? {
    var formattedDateStr: String? = dateString
    try {
        val dateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date: Date = dateFormat.parse(dateString.trim { it <= ' ' })
        formattedDateStr = SimpleDateFormat("HH:mm:ss  dd-MM-yyyy", Locale.getDefault()).format(date)
    } catch (e: Exception) {
    }
    // Return the original text if it cannot be formatted
    return formattedDateStr
}

/**
 * Same steps for date-only text, turning year-month-day into day-month-year.
 */
fun String.formatBirhtDay(): String? {
    var formattedDateStr: String? = this
    try {
        val dateFormat =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date: Date = dateFormat.parse(this.trim { it <= ' ' })
        formattedDateStr = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date)
    } catch (e: Exception) {
    }
    // Return the original text if it cannot be formatted
    return formattedDateStr
}
