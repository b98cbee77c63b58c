/*
 * Pins what MeCardParser and WiFiParser return for well-formed and broken text, and which WifiInfo
 * values isValuable accepts.
 */
package com.midevel.scan.decode

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ParsersTest {

    @Test
    fun meCardReadsTagsAndSurvivesBrokenText() {
        assertEquals(CardInfo("Ann", "13812345678", url = "http://a.cn"),
            MeCardParser.convert("MECARD:N:Ann;TEL:13812345678;URL:http://a.cn;;"))
        // A repeated N tag keeps its last value, a newline inside a value is dropped, and
        // unrecognised text gives an empty card.
        assertEquals(CardInfo("B"), MeCardParser.convert("MECARD:N:A;N:B;;"))
        assertEquals(CardInfo("AB"), MeCardParser.convert("MECARD:N:A\nB;;"))
        assertEquals(CardInfo(), MeCardParser.convert("MECARD:junk;;"))
    }

    @Test
    fun wifiReadsTagsAndFallsBackOnGarbage() {
        // A password containing ':' stays whole.
        assertEquals(WifiInfo("Home", "a:b", "WPA", true), WiFiParser.convert("WIFI:S:Home;T:WPA;P:a:b;H:true;;"))
        // Unparseable text gives an empty WifiInfo instead of throwing; of these cases, only a
        // name with a password is valuable.
        assertEquals(WifiInfo(), WiFiParser.convert("WIFI:S:a\\n;;"))
        assertTrue(WifiInfo("Home", "pw").isValuable())
        assertFalse(WifiInfo("Home").isValuable())
        assertFalse(WifiInfo(pwd = "pw").isValuable())
    }
}
