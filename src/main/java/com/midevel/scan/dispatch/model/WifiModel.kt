/*
 * Maps WiFi network settings to and from JSON through Gson using the one-letter keys S, P, T and
 * H; isHidden defaults to false when built in Kotlin.
 */
package com.midevel.scan.dispatch.model

import com.google.gson.annotations.SerializedName

data class WifiModel(
    /**
     * WiFi SSID
     */
    @SerializedName("S")
    val wifiSsid: String,
    /*
      * WiFi密码
      */
    @SerializedName("P")
    val wifiPassword: String,
    /**
     * WiFi SECURITY
     */
    @SerializedName("T")
    val wifiSecurity: String,
    /**
     * WiFi SSID是否隐藏
     */
    @SerializedName("H")
    val isHidden: Boolean = false
)

fun WifiModel.isAvailable(): Boolean = true
