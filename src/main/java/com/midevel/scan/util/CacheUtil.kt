/*
 * Writes bitmaps as JPEG at quality 100 and manages a "scan_history_cache" folder under the app
 * cache directory. History images are shrunk by scaleBitmap before writing. The folder is created
 * when a history path is first asked for, and clearImageCache deletes it with everything inside.
 */
package com.midevel.scan.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object CacheUtil {

    /**
     * The caller owns the folder: rootPath must already exist, or opening the stream throws
     * IOException.
     */
    @Throws(IOException::class)
    fun saveImage(bitmap: Bitmap, rootPath: String, fileName: String) {
        val file = File(rootPath, fileName)
        FileOutputStream(file).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        }
    }

    /**
     * Stores a scaled copy, not the original, and overwrites any file with the same name.
     */
    fun saveHistoryImage(context: Context, bitmap: Bitmap, fileName: String) {
        val parent = getImageCache(context)
        val file = File(parent, fileName)

        FileOutputStream(file).use { fos ->
            scaleBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        }
    }

    /**
     * 按比例缩放图片
     *
     * @param origin 原图
     * @return 新的bitmap
     */
    fun scaleBitmap(origin: Bitmap): Bitmap {
        val width = origin.width
        val height = origin.height
        var scale = 1.0f
        // Only widths above 600 are scaled, always to 500 wide. For example, 800×400 gives scale
        // 0.625 and 500×250. A width of exactly 600 keeps scale 1.
        if (width > 600) {
            scale = 500f / width
        }

        val matrix = Matrix()
        matrix.postScale(scale, scale)
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true)
    }

    /**
     * mkdir creates just this one level, which is enough because cacheDir itself already exists.
     */
    private fun getImageCache(context: Context): File {
        val cache = context.cacheDir.absolutePath + "/scan_history_cache"

        val result = File(cache)
        if (!result.exists()) {
            result.mkdir()
        }
        return result
    }

    fun clearImageCache(context: Context) {
        val cache = context.cacheDir.absolutePath + "/scan_history_cache"
        val file = File(cache)
        if (file.exists()) {
            // The next getImageCache call recreates the empty folder.
            file.deleteRecursively()
        }
    }

    /**
     * Only builds the path; the file may not exist.
     */
    fun getHistoryImage(context: Context, fileName: String): File {
        return File(getImageCache(context), fileName)
    }

}
