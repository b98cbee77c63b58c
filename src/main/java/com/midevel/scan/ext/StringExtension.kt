/*
 * Computes the MD5 hash of a string as lowercase hex, and checks mobile-number format through
 * RegexUtil.
 */
package com.midevel.scan.ext

import com.midevel.scan.util.RegexUtil

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun String.md5(): String {
    return try {
        // Create MD5 Hash
        val digest = MessageDigest.getInstance("MD5")
        // Kotlin toByteArray encodes as UTF-8 by default.
        digest.update(toByteArray())
        val messageDigest = digest.digest()

        // Create Hex String
        val hexString = StringBuffer()

        messageDigest.forEach { byte ->
            var h = Integer.toHexString(0xFF and byte.toInt())
            // Pads single-digit bytes, so 0x0A gives "a" and becomes "0a", and the result is
            // always 32 characters.
            if (h.length < 2) h = "0$h"
            hexString.append(h)
        }

        hexString.toString()

    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}

/**
 * Matches exactly 11 digits that start with 1.
 */
fun String.isMobile() = RegexUtil.isMatch("^[1]\\d{10}\$", this)
