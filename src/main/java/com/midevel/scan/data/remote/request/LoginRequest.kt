/*
 * Login request body pairing a token with a mobile number and verification code.
 */
package com.midevel.scan.data.remote.request

data class LoginRequest(
    val token: String,
    val mobile: String,
    val verify_code: String
)
