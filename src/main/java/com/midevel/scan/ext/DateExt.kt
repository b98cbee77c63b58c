/*
 * Formats dates in the default locale as a day string with weekday name, or as 24-hour time.
 */
package com.midevel.scan.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.format() = SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault()).format(this)

fun Date.fullTime() = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(this)
