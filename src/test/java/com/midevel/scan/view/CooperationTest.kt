/*
 * Drives CooperationActivity against the loopback server as a user logged in with the mobile from
 * newMobile. Requesting a code, typing it and submitting shows the success toast and finishes the
 * screen. A bad mobile, an empty name or a wrong code only shows a toast.
 */
package com.midevel.scan.view

import com.midevel.scan.AppTest
import com.midevel.scan.R
import com.midevel.scan.constant.Preferences
import com.midevel.scan.data.cache.pref.model.LoginCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class CooperationTest : AppTest() {

    private val mobile = newMobile()

    private fun form(): CooperationActivity {
        // The login is saved before the activity is built, so the form opens with the saved mobile
        // already in the phone field.
        cfg().login(LoginCache(Preferences.LoginWay.CODE, mobile, mobile))
        return Robolectric.buildActivity(CooperationActivity::class.java).setup().get()
    }

    @Test
    fun submitWithTheTextedCodeThanksAndCloses() {
        val a = form()
        assertEquals(mobile, a.text(R.id.telEditor))
        a.click(R.id.accessCode)
        // The code request is answered on another thread, so the test waits until the server holds
        // a code for this mobile.
        waitFor { server.lastCode(mobile, 2) != null }
        a.type(R.id.nameEditor, "Ann")
        a.type(R.id.codeEditor, server.lastCode(mobile, 2)!!)
        a.click(R.id.submit)
        waitFor { a.isFinishing }
        assertEquals(str(R.string.submit_success), lastToast())
    }

    @Test
    fun badMobileEmptyNameAndWrongCodeOnlyToast() {
        val a = form()
        a.type(R.id.telEditor, "23900001111")
        a.type(R.id.nameEditor, "Ann")
        // The mobile starts with 2, so submitting stops at the mobile check with its toast and no
        // wait.
        a.click(R.id.submit)
        assertEquals(str(R.string.toast_enter_right_tel_please), lastToast())
        a.type(R.id.telEditor, mobile)
        a.type(R.id.nameEditor, "")
        a.click(R.id.submit)
        assertEquals(str(R.string.enter_your_name_please), lastToast())
        a.type(R.id.nameEditor, "Ann")
        a.type(R.id.codeEditor, "000000")
        a.click(R.id.submit)
        // Only the wrong code reaches the server, so its toast is waited for, and the screen must
        // stay open.
        waitFor { lastToast() == str(R.string.submit_error) }
        assertFalse(a.isFinishing)
    }
}
