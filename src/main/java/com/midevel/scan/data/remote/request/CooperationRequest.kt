/*
 * Gson request body for cooperation, where purpose may be null and code is serialized as
 * verify_code.
 */
package com.midevel.scan.data.remote.request

import com.google.gson.annotations.SerializedName

data class CooperationRequest(
    val token: String,
    val name: String,
    val mobile: String,
    val purpose: String?,
    @SerializedName("verify_code") val code: String
)
