/*
 * Kinds of decoded content, each with an integer id; Unknown is 0.
 */
package com.midevel.scan.dispatch

enum class CodeType(val type: Int) {
    PlainText(1), // 文字
    WebUrl(2),  // 网址
    Card(3),  // 名片
    WiFi(4), // WIFI
    Unknown(0) // 未知
}
