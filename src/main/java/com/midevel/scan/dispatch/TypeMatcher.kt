/*
 * Sorts a scanned string by prefix or URL pattern into a CodeActionEntry, running the card or WiFi
 * parser when one of those prefixes matches.
 */
package com.midevel.scan.dispatch

import com.midevel.scan.decode.MeCardParser
import com.midevel.scan.decode.WiFiParser
import java.util.regex.Pattern

object TypeMatcher {

    fun recognition(ori: String):CodeActionEntry {
        val content = ori.trim()
        return when {
            isWeb(content) -> CodeActionEntry(CodeType.WebUrl, content, content)
            isCard(content) -> CodeActionEntry(CodeType.Card, content, contact = MeCardParser.convert(content))
            isWifi(content) -> CodeActionEntry(CodeType.WiFi, content, wifi = WiFiParser.convert(content))
            else -> CodeActionEntry(CodeType.PlainText, content, content)
        }
    }

    private fun isWifi(content: String): Boolean {
        return content.startsWith("WIFI:")
    }

    private fun isCard(content: String): Boolean {
        return content.startsWith("MECARD:")
    }

    private fun isWeb(url: String): Boolean {
        return Pattern.matches(PATTERN_WEB, url.replace(" ",""))
    }

    /**
     * Pattern.matches needs the whole string to match, so a lowercase scheme must start it.
     */
    private const val PATTERN_WEB = "(http|ftp|https)://[^\\s]*"
}
