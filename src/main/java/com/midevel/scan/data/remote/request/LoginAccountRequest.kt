/*
 * Gson request body for password login, with account serialized under the mobile key.
 */
package com.midevel.scan.data.remote.request

import com.google.gson.annotations.SerializedName

data class LoginAccountRequest(
    val token: String,
    @SerializedName("mobile") val account: String,
    val password: String,
)
