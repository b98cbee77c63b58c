/*
 * Wi-Fi fields that Gson fills from WiFiParser's map; the SerializedName keys match the tags, and
 * any absent tag keeps its default.
 */
package com.midevel.scan.decode

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WifiInfo(
    @SerializedName("S") var ssid: String = "",
    @SerializedName("P") var pwd: String = "",
    @SerializedName("T") var security: String = "",
    @SerializedName("H") var isHidden: Boolean = false
) : Serializable
