/*
 * Pins how server results are judged. Code 1 passes. Codes 0 and 2 throw
 * MidevelResultCodeException carrying the code and message. The converter also throws
 * MidevelNoDataException when a code-1 result carries no data.
 */
package com.midevel.scan.data.remote

import com.midevel.scan.data.remote.exception.MidevelNoDataException
import com.midevel.scan.data.remote.exception.MidevelResultCodeException
import com.midevel.scan.data.remote.model.RemoteResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ResultFunctionsTest {

    @Test
    fun convertReturnsDataOnlyForCodeOneWithData() {
        val f = MidevelConvertFunction<String>()
        assertEquals("d", f.apply(RemoteResult(1, "ok", "d")))
        // Built without data, so success with nothing to return is still an error for the
        // converter.
        assertThrows(MidevelNoDataException::class.java) { f.apply(RemoteResult(1, "ok")) }
        val e = assertThrows(MidevelResultCodeException::class.java) { f.apply(RemoteResult(0, "bad")) }
        assertEquals(0 to "bad", e.code to e.error)
    }

    @Test
    fun resultPassesCodeOneAndThrowsOtherCodes() {
        val f = MidevelResultFunction<String>()
        assertTrue(f.test(RemoteResult(1, "ok")))
        // The filter throws instead of returning false, even when data is present.
        val e = assertThrows(MidevelResultCodeException::class.java) { f.test(RemoteResult(2, "no", "d")) }
        assertEquals(2 to "no", e.code to e.error)
    }
}
