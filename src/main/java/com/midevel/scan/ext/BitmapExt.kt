/*
 * Turns an Android bitmap into ZXing luminance data to decode a barcode, and downsizes wide
 * bitmaps.
 */
package com.midevel.scan.ext

import android.graphics.Bitmap
import android.graphics.Matrix

import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.GlobalHistogramBinarizer

fun Bitmap.decodeQR(): Result? {
    val width = width
    val height = height
    val pixels = IntArray(width * height)

    val reader = MultiFormatReader()

    // Copies every pixel row by row, with a stride equal to the width, into the array that ZXing
    // reads.
    this.getPixels(pixels, 0, width, 0, 0, width, height)
    val source = RGBLuminanceSource(width, height, pixels)
    val bitmap = BinaryBitmap(
        GlobalHistogramBinarizer(source)
    )

    var re: Result? = null
    // Any decode failure, including no code being found, is swallowed and yields null.
    try {
        re = reader.decode(bitmap)
    } catch (e: Exception) {
    }
    return re
}

fun Bitmap.scale(): Bitmap {
    val width = width
    val height = height

    // Only widths above 600 shrink, always to 500 px wide with the aspect ratio kept; for example
    // 1000x800 scales by 0.5 to 500x400.
    val zoomBarXRatio = if (width > 600) 500.0f / width else 1.0f

    val matrix = Matrix().apply {
        postScale(zoomBarXRatio, zoomBarXRatio)
    }

    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}
