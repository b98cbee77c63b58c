/*
 * Labels the kind of a scan result; QR stands for QR codes.
 */
package com.midevel.scan.dispatch

/**
 * 扫描类型
 */
enum class ScanResultType {
    QR,  // 二维码
    OTS,
    UNK
}
