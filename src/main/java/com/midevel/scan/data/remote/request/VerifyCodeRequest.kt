/*
 * Request body carrying a token, a mobile number and an integer scene value.
 */
package com.midevel.scan.data.remote.request

data class VerifyCodeRequest(
    val token: String,
    val mobile: String,
    val scene: Int
)
