/*
 * Saved login details; every field has a default, so LoginCache() means login way NIL.
 */
package com.midevel.scan.data.cache.pref.model

import com.midevel.scan.constant.Preferences

data class LoginCache(
        val loginWay: Preferences.LoginWay = Preferences.LoginWay.NIL,
        val name: String = "",
        val tel: String = "",
        val avatar: String = ""
)
