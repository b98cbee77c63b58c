/*
 * Pins md5 as lowercase, zero-padded hex, the service token as the md5 of "midevel-" plus today's
 * date, and which strings isMobile accepts.
 */
package com.midevel.scan.ext

import com.midevel.scan.util.MidevelServiceToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date

class StringExtensionTest {

    @Test
    fun md5IsZeroPaddedLowercaseHexAndMakesTheToken() {
        // byte 0x01 must print as "01"
        assertEquals("900150983cd24fb0d6963f7d28e17f72", "abc".md5())
        assertEquals("midevel-${SimpleDateFormat("yyyy-MM-dd").format(Date())}".md5(), MidevelServiceToken.token)
    }

    @Test
    fun mobileIsElevenDigitsStartingWithOne() {
        // Accepted only with exactly eleven digits starting with 1; ten digits, a leading 2 or a
        // letter are rejected.
        assertTrue("13812345678".isMobile())
        assertFalse("1381234567".isMobile())
        assertFalse("23812345678".isMobile())
        assertFalse("1381234567a".isMobile())
    }
}
