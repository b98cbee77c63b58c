/*
 * Builds a token from the MD5 of "midevel-" plus today's date.
 */
package com.midevel.scan.util

import com.midevel.scan.ext.md5

import java.text.SimpleDateFormat
import java.util.Date

object MidevelServiceToken {

    private val format = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Computed on each read, so the value changes when the local date changes.
     */
    val token:String get(){
        return "midevel-${format.format(Date())}".md5()
    }
}
