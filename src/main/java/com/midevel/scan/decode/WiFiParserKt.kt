/*
 * Reports whether a WifiInfo has both an SSID and a password; an open network with an empty pwd
 * gives false.
 */
@file:JvmName("WiFiParserKt")

package com.midevel.scan.decode

fun WifiInfo.isValuable(): Boolean {
    return this.ssid.isNotEmpty() && this.pwd.isNotEmpty()
}
