/*
 * Holds the integer codes that separate login (1) from cooperation (2).
 */
package com.midevel.scan.data.remote.request

object Constant {
    // 登录/合作 access_code
    object AcessCode {
        const val LOG_IN = 1
        const val COOPERATION = 2
    }
}
