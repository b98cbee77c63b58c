/*
 * Checks that a login written through ConfigPreferences reads back equal and makes isLogin true.
 * It also checks that the phone lands under the tel key of the config file, and that signOut
 * restores the default LoginCache and the logged-out state.
 */
package com.midevel.scan.data.cache

import android.content.Context
import com.midevel.scan.AppTest
import com.midevel.scan.constant.Preferences.LoginWay
import com.midevel.scan.data.cache.pref.model.LoginCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ConfigPreferencesTest : AppTest() {

    @Test
    fun loginIsStoredWhereScreensReadItAndSignOutClearsIt() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = ConfigPreferences(app)
        val info = LoginCache(LoginWay.CODE, "Ann", "13812345678", "a.png")
        prefs.login(info)
        assertEquals(info, prefs.loginInfo())
        assertTrue(prefs.isLogin())
        // Reads the raw file directly, so renaming the file or the key fails here.
        assertEquals("13812345678", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("tel", null))
        prefs.signOut()
        assertEquals(LoginCache(), prefs.loginInfo())
        assertFalse(prefs.isLogin())
    }
}
