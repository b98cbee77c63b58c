/*
 * Request body pairing a token with a single code string.
 */
package com.midevel.scan.data.remote.request

data class StealthCodeRequest(
    val token: String,
    val code: String
)
