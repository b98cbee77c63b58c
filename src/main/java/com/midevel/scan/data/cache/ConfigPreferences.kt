/*
 * Reads and writes the saved login and the ring and vibration switches as plain keys in one
 * preferences file. isLogin is derived from loginInfo, and signOut is login with a default
 * LoginCache written over the four login keys.
 */
package com.midevel.scan.data.cache

import android.content.Context
import androidx.core.content.edit
import com.midevel.scan.constant.Preferences
import com.midevel.scan.data.cache.pref.model.LoginCache
import com.midevel.scan.ext.config

/**
 * Login details and the ring and vibration switches, kept in the "config" preferences file.
 */
class ConfigPreferences(context: Context) {

    private val preferences = context.config()

    fun isLogin(): Boolean = loginInfo().loginWay != Preferences.LoginWay.NIL

    /**
     * The four keys go in one edit, so loginInfo never reads a mix of old and new fields.
     */
    fun login(info: LoginCache) = preferences.edit {
        putString("login_way", info.loginWay.name)
        putString("name", info.name)
        putString("tel", info.tel)
        putString("avatar", info.avatar)
    }

    /**
     * A missing login_way reads as NIL and missing strings read as empty; valueOf throws if the
     * stored name is not a LoginWay constant.
     */
    fun loginInfo(): LoginCache = LoginCache(
            Preferences.LoginWay.valueOf(preferences.getString("login_way", null) ?: Preferences.LoginWay.NIL.name),
            preferences.getString("name", "") ?: "",
            preferences.getString("tel", "") ?: "",
            preferences.getString("avatar", "") ?: ""
    )

    fun signOut() = login(LoginCache())

    /**
     * Both switches read as off until they are first switched.
     */
    fun isRing(): Boolean = preferences.getBoolean("ring", false)

    fun switchRing(on: Boolean) = preferences.edit { putBoolean("ring", on) }

    fun isVibration(): Boolean = preferences.getBoolean("vibration", false)

    fun switchVibration(on: Boolean) = preferences.edit { putBoolean("vibration", on) }
}
