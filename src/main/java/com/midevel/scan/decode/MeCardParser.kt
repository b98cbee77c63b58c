/*
 * Turns MECARD-style text into a CardInfo: it builds a tag-to-value map, writes the map as JSON
 * with Gson, and reads that JSON back into the data class.
 */
package com.midevel.scan.decode

import com.google.gson.Gson
import java.util.HashMap

object MeCardParser {

    private val GSON = Gson()
    fun convert(oriInfo: String): CardInfo {
        // Drops everything up to the first colon; for example, "MECARD:N:Ann;TEL:12;;" yields
        // "N:Ann", "TEL:12" and empty pieces, and the empty pieces have no colon so they are
        // skipped.
        val info = oriInfo.substringAfter(":")
        val attrs = info.split(";")
        val attrMap = HashMap<String, String>()
        attrs.forEach {
            val values = it.split(":", limit = 2)
            if (values.size == 2)
                attrMap[values[0]] = values[1]
        }
        val json = GSON.toJson(attrMap)
        // Removes the escaped newline sequence Gson writes for '\n' inside values; a repeated tag
        // keeps its last value, and keys that CardInfo lacks are ignored.
        val formatJson = json.replace("\\n","")

        return try {
            GSON.fromJson(formatJson, CardInfo::class.java)
        } catch (e: Exception) {
            CardInfo()
        }
    }
}
