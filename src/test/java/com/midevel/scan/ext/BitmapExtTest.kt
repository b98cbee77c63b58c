/*
 * Checks that decodeQR reads a QR code painted from ZXing's bit matrix and returns null for a
 * blank image. It also checks that Brightness reads a missing frame as 255 and an all-black frame
 * as 0.
 */
package com.midevel.scan.ext

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.midevel.scan.AppTest
import com.midevel.scan.Brightness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BitmapExtTest : AppTest() {

    private fun bitmap(color: Int) = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @Test
    fun decodeQrReadsAZxingCodeAndNullOnBlank() {
        val m = QRCodeWriter().encode("https://a.cn", BarcodeFormat.QR_CODE, 200, 200)
        val qr = bitmap(Color.WHITE)
        // The matrix is copied onto a white 200x200 bitmap one black pixel at a time.
        for (x in 0 until 200) for (y in 0 until 200) if (m[x, y]) qr.setPixel(x, y, Color.BLACK)
        assertEquals("https://a.cn", qr.decodeQR()?.text)
        assertNull(bitmap(Color.WHITE).decodeQR())
    }

    @Test
    fun noFrameReadsBrightAndBlackFrameDark() {
        assertEquals(255, Brightness.getBright(null))
        // Black is 0 in every channel, so each weighted pixel sum and their mean are 0.
        assertEquals(0, Brightness.getBright(bitmap(Color.BLACK)))
    }
}
