/*
 * Pins how scanned text is classified and where each kind goes. TypeMatcher.recognition trims the
 * text and picks web URL, card, Wi-Fi or plain text. CodeEventDispatcher.dispatch starts the
 * matching screen with that kind's data as its extra.
 */
package com.midevel.scan.dispatch

import android.app.Activity
import com.midevel.scan.AppTest
import com.midevel.scan.decode.CardInfo
import com.midevel.scan.decode.WifiInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class TypeMatcherTest : AppTest() {

    @Test
    fun recognisesEachKindOfTrimmedText() {
        val r = TypeMatcher::recognition
        // Surrounding whitespace and the newline are trimmed before matching, and both texts in
        // the entry hold the trimmed form.
        assertEquals(CodeActionEntry(CodeType.WebUrl, "https://a.cn/x", "https://a.cn/x"), r(" https://a.cn/x\n"))
        // A URL counts only when it is the whole text with a lower-case scheme; embedded or
        // upper-case links read as plain text.
        assertEquals(CodeType.PlainText, r("see http://a.cn").type)
        assertEquals(CodeType.PlainText, r("HTTP://a.cn").type)
        assertEquals(CodeActionEntry(CodeType.Card, "MECARD:N:Ann;;", contact = CardInfo("Ann")), r("MECARD:N:Ann;;"))
        assertEquals(CodeActionEntry(CodeType.WiFi, "WIFI:S:Home;;", wifi = WifiInfo("Home")), r("WIFI:S:Home;;"))
        assertEquals(CodeActionEntry(CodeType.PlainText, "hi", "hi"), r(" hi "))
    }

    @Test
    fun dispatchOpensEachKindsScreenWithItsExtra() {
        // A built but unstarted Activity is enough, since its shadow records started intents
        // instead of launching them.
        val a = Robolectric.buildActivity(Activity::class.java).get()
        fun open(e: CodeActionEntry) = CodeEventDispatcher.dispatch(a, e).let { shadowOf(a).nextStartedActivity }
        val card = CardInfo("Ann")
        val wifi = WifiInfo("Home")
        // Plain text passes the entry's first text as content, here "ori" and not the trimmed one,
        // while a web URL passes its second text as web_url.
        for ((e, screen, extra) in listOf(
            Triple(CodeActionEntry(CodeType.Card, contact = card), "ContactActivity", "contact_info" to card),
            Triple(CodeActionEntry(CodeType.WebUrl, "x", "https://a.cn"), "WebActivity", "web_url" to "https://a.cn"),
            Triple(CodeActionEntry(CodeType.WiFi, wifi = wifi), "WifiResultActivity", "wifi" to wifi),
            Triple(CodeActionEntry(CodeType.PlainText, "ori", "trimmed"), "TextActivity", "content" to "ori"))) {
            val intent = open(e)
            assertEquals("com.midevel.scan.view.$screen", intent.component!!.className)
            assertEquals(extra.second, intent.extras!!.get(extra.first))
        }
    }
}
