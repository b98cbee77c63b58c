/*
 * Turns WIFI: text into a WifiInfo the same way: it splits the fields after the first colon into a
 * map, passes the map through Gson JSON, and falls back to defaults on failure.
 */
package com.midevel.scan.decode

import com.google.gson.Gson
import java.util.HashMap

object WiFiParser {

    private val GSON = Gson()
    fun convert(oriInfo: String): WifiInfo {
        // For example, "WIFI:S:Home;T:WPA;P:a:b;;" gives S=Home, T=WPA and P=a:b, since each field
        // splits only at its first colon.
        val info = oriInfo.substringAfter(":")
        val attrs = info.split(";")
        val attrMap = HashMap<String, String>()
        attrs.forEach {
            val values = it.split(":", limit = 2)
            if (values.size == 2)
                attrMap[values[0]] = values[1]
        }
        val json = GSON.toJson(attrMap)
        val formatJson = json.replace("\\n", "")

        return try {
            // Any exception while reading the JSON returns a WifiInfo with empty strings and
            // isHidden false.
            GSON.fromJson(formatJson, WifiInfo::class.java)
        } catch (e: Exception) {
            WifiInfo()
        }
    }
}

/**
 * Reports whether a WifiInfo has both an SSID and a password; an open network with an empty pwd
 * gives false.
 */
fun WifiInfo.isValuable(): Boolean {
    return this.ssid.isNotEmpty() && this.pwd.isNotEmpty()
}
