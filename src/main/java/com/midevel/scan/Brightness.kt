package com.midevel.scan

import android.graphics.Bitmap
import android.graphics.Color

object Brightness {
    /**
     * Mean brightness (0..255) of a preview frame. The preview gives null until it has a frame,
     * which reads as bright, so the flashlight toggle is not offered without a picture.
     */
    fun getBright(frame: Bitmap?): Int {
        if (frame == null) return 255
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        return pixels.sumOf { (Color.red(it) * 299 + Color.green(it) * 587 + Color.blue(it) * 114) / 1000 } / pixels.size
    }
}
