/*
 * Card fields that Gson fills from MeCardParser's map; each SerializedName is a tag key, and every
 * field defaults to empty, which is what the parser's fallback returns.
 */
package com.midevel.scan.decode

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CardInfo(
    @SerializedName("N") var name:String = "",
    @SerializedName("TEL") var tel: String= "",
    @SerializedName("EMAIL") var email: String= "",
    @SerializedName("URL") var url: String= "",
    @SerializedName("ORG") var company: String= "",
    @SerializedName("ADR") var address: String= "",
    @SerializedName("NICKNAME") var nickname: String= "",
) : Serializable
