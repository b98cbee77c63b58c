/*
 * Matches only when the regex covers the whole input.
 */
package com.midevel.scan.util

import java.util.regex.Pattern

object RegexUtil {
    fun isMatch(regex: String, input: CharSequence): Boolean = Pattern.matches(regex, input)
}
