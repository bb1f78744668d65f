/*
 * Date and string helpers: currentDate falls back to the default zone when none is given, and
 * formatDate formats in the calendar's own zone so the printed day matches the Calendar's fields.
 */
package utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

fun currentDate(timeZone: TimeZone?): Calendar = Calendar.getInstance(timeZone ?: TimeZone.getDefault())

fun formatDate(date: Calendar, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault())
	.apply { timeZone = date.timeZone }
	.format(date.time)

fun Context.getResString(id: Int): String = getString(id)

fun Context.getFormattedResString(id: Int, vararg args: Any?): String = getString(id, *args)
