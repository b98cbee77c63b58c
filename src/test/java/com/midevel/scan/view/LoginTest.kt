/*
 * Takes the login screen through code sign-in, setting a password, password sign-in, field
 * validation and third-party app sign-in. Sent codes are read back from the server object the
 * tests query. The first test opens login from the home screen for a result, so it also checks
 * that the home header updates once that result is delivered.
 */
package com.midevel.scan.view

import android.app.Activity
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import cn.jpush.android.api.JPushInterface
import com.midevel.scan.AppTest
import com.midevel.scan.R
import com.midevel.scan.constant.Preferences
import com.midevel.scan.data.cache.pref.model.LoginCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own number from
     * newMobile().
     */
    private val mobile = newMobile()

    private fun login(from: android.content.Intent? = null) =
        Robolectric.buildActivity(LoginActivity::class.java, from).setup().get()

    @Test
    fun newUserLogsInByCodeSetsAPasswordAndThenLogsInWithIt() {
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        home.click(R.id.layoutProfile)
        val started = shadowOf(home).nextStartedActivityForResult
        val a = login(started.intent)
        a.type(R.id.telEditor, mobile)
        a.click(R.id.accessVerifyCode)
        // Once the code is requested, the code button turns into a countdown label starting at 60.
        waitFor { a.text(R.id.accessVerifyCode) == str(R.string.wait_second, 60) }
        // Types the code the server last issued to this number.
        a.type(R.id.verifyEditor, server.lastCode(mobile, 1)!!)
        a.click(R.id.login)
        waitFor { a.dialog("one_selection_view") != null }
        val pwd = a.dialogView("one_selection_view", R.id.msgPassword) as EditText
        // A five-character password is refused with a toast and the dialog stays open; the
        // six-character one below is accepted.
        pwd.setText("abc12")
        a.tapDialog("one_selection_view", R.id.iSee)
        assertEquals(str(R.string.login_enter_pwd), lastToast())
        pwd.setText("abc123")
        a.tapDialog("one_selection_view", R.id.iSee)
        waitFor { a.isFinishing }
        // After a password is set, the stored login uses the ACCOUNT way, with the mobile as both
        // name and number.
        assertEquals(LoginCache(Preferences.LoginWay.ACCOUNT, mobile, mobile), cfg().loginInfo())
        assertEquals(mobile, JPushInterface.getAlias())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // Robolectric does not deliver activity results by itself, so the login's result is handed
        // to the home screen here.
        shadowOf(home).receiveResult(started.intent, shadowOf(a).resultCode, null)
        assertEquals(mobile, home.text(R.id.loginName))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.logOut).visibility)

        // Second half: signs out, then logs in by account with the new password, trying a wrong
        // one first.
        cfg().signOut()
        val b = login()
        b.click(R.id.changeLoginWay)
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.groupAccountLogin).visibility)
        b.type(R.id.accountEditor, mobile)
        b.type(R.id.pwdEditor, "abc124")
        b.click(R.id.login)
        waitFor { lastToast() == str(R.string.fail_to_login) }
        b.type(R.id.pwdEditor, "abc123")
        b.click(R.id.login)
        waitFor { b.isFinishing }
        assertEquals(LoginCache(Preferences.LoginWay.ACCOUNT, mobile, mobile), cfg().loginInfo())
    }

    @Test
    fun fieldChecksAndAWrongCodeOnlyToast() {
        val a = login()
        a.type(R.id.telEditor, "1390000")
        a.click(R.id.accessVerifyCode)
        assertEquals(str(R.string.toast_enter_right_tel_please), lastToast())
        // The short number is refused with a toast, and no code reaches the server.
        assertNull(server.lastCode("1390000", 1))
        a.click(R.id.clearAccount)
        assertEquals("", a.text(R.id.telEditor))
        a.type(R.id.telEditor, mobile)
        a.click(R.id.login)
        assertEquals(str(R.string.toast_enter_right_verify_code), lastToast())
        a.type(R.id.verifyEditor, "000000")
        a.click(R.id.login)
        waitFor { lastToast() == str(R.string.fail_to_login) }
        // A wrong code only raises a toast: the screen stays open and no login is stored.
        assertFalse(a.isFinishing || cfg().isLogin())
        a.click(R.id.changeLoginWay)
        a.click(R.id.login)
        assertEquals(str(R.string.login_enter_account), lastToast())
        // The account is typed in account mode. Switching back and clearing must empty only the
        // phone field and leave the account text.
        a.type(R.id.accountEditor, "ann")
        a.click(R.id.changeLoginWay)
        a.click(R.id.clearAccount)
        assertEquals("" to "ann", a.text(R.id.telEditor) to a.text(R.id.accountEditor))
    }

    @Test
    fun wechatNeedsItsAppAndReportsAFailedSignIn() {
        val a = login()
        a.click(R.id.loginWithWechat)
        assertEquals(str(R.string.make_sure_app_has_installed), lastToast())
        // Once the required app package is installed, the click gets past the install check, but
        // sign-in cannot complete here and reports failure.
        shadowOf(a.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        a.click(R.id.loginWithWechat)
        assertEquals(str(R.string.fail_to_login), lastToast())
        assertFalse(cfg().isLogin())
    }
}
