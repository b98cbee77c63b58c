/*
 * Builds a cache file path for a History under scan_history_cache, named by md5() of its content
 * and createAt millis.
 */
package com.midevel.scan.data.cache.mapper

import android.content.Context
import com.midevel.scan.data.cache.History
import com.midevel.scan.ext.md5

fun History.calImageName(): String = "$content-${createAt.time}".md5()

fun History.cachePath(context: Context): String = "${context.cacheDir.absolutePath}/scan_history_cache/${calImageName()}"
