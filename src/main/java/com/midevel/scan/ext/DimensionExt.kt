/*
 * Converts dp to pixels with the display density.
 */
package com.midevel.scan.ext

import android.content.res.Resources
import kotlin.math.roundToInt

fun getDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

val Int.dp: Int
    @JvmName("toDp") get() = getDp(this)
