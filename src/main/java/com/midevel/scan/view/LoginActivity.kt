/*
 * Runs the login screen, which offers three routes: a phone number with an SMS verification code,
 * an account with a password, and WeChat or QQ OAuth through ShareLoginLib. The isCodeLogin flag
 * chooses which input group is visible and which request the login button sends, and changeLogin
 * must run after every toggle to swap the views and rebind the editor watchers. Each network call
 * goes through the injected MidevelService, moves from io to the main thread and is tied to the
 * activity lifecycle by AutoDispose. Every successful route ends in loginSuccess, but a new user
 * from code login must first set a password in a dialog.
 */
package com.midevel.scan.view

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity
import com.midevel.scan.constant.Preferences
import com.midevel.scan.data.cache.ConfigPreferences
import com.midevel.scan.data.cache.pref.model.LoginCache
import com.midevel.scan.data.remote.MidevelConvertFunction
import com.midevel.scan.data.remote.MidevelResultFunction
import com.midevel.scan.data.remote.MidevelService
import com.midevel.scan.data.remote.request.Constant
import com.midevel.scan.data.remote.request.LoginAccountRequest
import com.midevel.scan.data.remote.request.LoginRequest
import com.midevel.scan.data.remote.request.VerifyCodeRequest
import com.midevel.scan.ext.ioToMain
import com.midevel.scan.ext.isMobile
import com.midevel.scan.ext.toast
import com.midevel.scan.push.PushConfig
import com.midevel.scan.util.MidevelServiceToken
import com.midevel.scan.view.base.OneSelectionViewDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kale.sharelogin.LoginListener
import kale.sharelogin.OAuthUserInfo
import kale.sharelogin.ShareLoginLib
import kale.sharelogin.qq.QQPlatform
import kale.sharelogin.weixin.WeiXinPlatform

import org.koin.android.ext.android.inject

class LoginActivity : BaseActivity() {

    private val midevelService: MidevelService by inject()
    private val config: ConfigPreferences by inject()

    /**
     * True while the phone and verification code form is active. The changeLoginWay click flips
     * it, and both the login button handler and changeLogin read it.
     */
    private var isCodeLogin = true

    override fun getContentView(): Int{
        return R.layout.activity_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView looks views up by id, so it has to run after the layout is in place.
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.accessVerifyCode).setOnClickListener { accessVerifyCode() }
        findViewById<Button>(R.id.login).setOnClickListener {
            if (isCodeLogin) {
                loginMidevel()
            } else {
                loginWithAccount()
            }
        }
        findViewById<ImageButton>(R.id.back).setOnClickListener { onBackPressed() }
        // Called once before any toggle, so the default code login form is shown and its editors
        // are wired at startup.
        changeLogin()
        findViewById<TextView>(R.id.changeLoginWay).setOnClickListener {
            // The flag must change before changeLogin runs, because changeLogin decides which
            // group to show from it.
            isCodeLogin = !isCodeLogin
            changeLogin()
        }
        findViewById<ImageButton>(R.id.loginWithWechat).setOnClickListener { loginWithWechat() }
        findViewById<ImageButton>(R.id.loginWithQq).setOnClickListener { loginWithQq() }
    }

    /**
     * Opens a dialog with a password field for an account just created by code login. Its iSee
     * view passes the typed text to setPwd. showNow attaches the dialog at once rather than
     * queueing the transaction.
     */
    private fun showSetPwdDialog(account: String) {
        val dialog =
            OneSelectionViewDialog.newInstance(getString(R.string.sure), R.layout.layout_enter_password, intecepButton = true)
        dialog.setViewRenderListener(object : OneSelectionViewDialog.ViewRenderListener {

            override fun onViewRender(view: View) {
                val pwdVisibility = view.findViewById<CheckBox>(R.id.pwdVisibility)
                val msgPwd = view.findViewById<EditText>(R.id.msgPassword)
                view.findViewById<View>(R.id.iSee).setOnClickListener { setPwd(dialog, account, msgPwd.text.toString()) }
                // A checked box shows the password as plain text and an unchecked box masks it.
                // The subscription is bound to the activity lifecycle, not to the dialog.
                pwdVisibility.checkedChanges()
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@LoginActivity)))
                    .subscribe {
                        msgPwd.inputType = (if (it) {
                            InputType.TYPE_CLASS_TEXT
                        } else {
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        })
                        // Puts the caret back at the end of the text after the input type changes.
                        msgPwd.setSelection(msgPwd.text.length)
                    }
            }
        })
        dialog.showNow(supportFragmentManager, "one_selection_view")
    }

    /**
     * Accepts only passwords of at least 6 characters; for example "abc12" has length 5, so it
     * only shows the login_enter_pwd toast. The request reuses the account from code login. A
     * result rejected by the MidevelResultFunction predicate throws into the error callback, so
     * the dialog stays open.
     */
    internal fun setPwd(dialog: OneSelectionViewDialog, account: String, pwd: String) {
        if (pwd.isNotEmpty() && pwd.length >= 6) {
            val request = LoginAccountRequest(MidevelServiceToken.token, account, pwd)
            midevelService.setPwd(request)
                    .filter(MidevelResultFunction())
                .ioToMain()
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe({
                        dialog.dismiss()
                        // Records an ACCOUNT login. tel is filled only when the account is a
                        // mobile number, so loginSuccess can register the push alias.
                        loginSuccess(LoginCache(
                                loginWay = Preferences.LoginWay.ACCOUNT,
                                name = account,
                                tel = if (account.isMobile()) {
                                    account
                                } else {
                                    ""
                                }
                        ))
                    }, {
                        // On a network error the dialog stays open, so the user can try again.
                        toast(getString(R.string.net_err_set_pwd))
                    })
        } else
            toast(getString(R.string.login_enter_pwd))
    }

    /**
     * ShareLoginLib calls this back after the WeChat authorization. tel is empty, so loginSuccess
     * registers no push alias for this route.
     */
    private val wxLoginListener: LoginListener = object : LoginListener() {
        override fun onReceiveUserInfo(userInfo: OAuthUserInfo) {
            super.onReceiveUserInfo(userInfo)
            loginSuccess(
                    LoginCache(
                            loginWay = Preferences.LoginWay.WECHAT,
                            name = userInfo.nickName,
                            tel = "",
                            avatar = userInfo.headImgUrl
                    )
            )
        }

        // Any failure reported by the library ends in the generic failure toast.
        override fun onError(errorMsg: String?) {
            super.onError(errorMsg)
            loginFailed()
        }
    }

    /**
     * Starts WeChat login only when the app is installed, and otherwise only shows a toast.
     */
    private fun loginWithWechat() {
        if (ShareLoginLib.isAppInstalled(this, WeiXinPlatform::class.java)) {
            ShareLoginLib.doLogin(this, "weixin_login", wxLoginListener)
        } else
            toast(getString(R.string.make_sure_app_has_installed))
    }


    /**
     * Same flow as the WeChat listener, tagged as a QQ login, again with an empty tel.
     */
    private val qqLoginListener: LoginListener = object : LoginListener() {
        override fun onReceiveUserInfo(userInfo: OAuthUserInfo) {
            super.onReceiveUserInfo(userInfo)
            loginSuccess(
                    LoginCache(
                            loginWay = Preferences.LoginWay.QQ,
                            name = userInfo.nickName,
                            tel = "",
                            avatar = userInfo.headImgUrl
                    )
            )
        }

        override fun onError(errorMsg: String?) {
            super.onError(errorMsg)
            loginFailed()
        }
    }



    private fun loginWithQq() {
        if (ShareLoginLib.isAppInstalled(this, QQPlatform::class.java)) {
            ShareLoginLib.doLogin(this, "qq_login", qqLoginListener)
        } else
            toast(getString(R.string.make_sure_app_has_installed))
    }

    /**
     * In code mode the account group is INVISIBLE, which keeps its layout space. In account mode
     * the verification code button is GONE, which removes it from the layout. Both modes share the
     * clearAccount and clearPwd buttons, so they are rebound to whichever editors are now visible.
     */
    private fun changeLogin() {
        if (isCodeLogin) {
            findViewById<Group>(R.id.groupCodeLogin).visibility = View.VISIBLE
            findViewById<Group>(R.id.groupAccountLogin).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.accessVerifyCode).visibility = View.VISIBLE
            findViewById<TextView>(R.id.changeLoginWay).text = getString(R.string.login_exchange_account)

            // initEditor first drops the earlier watcher, so the shared clear buttons follow only
            // the active pair of editors.
            initEditor(findViewById(R.id.telEditor), findViewById(R.id.clearAccount))
            initEditor(findViewById(R.id.verifyEditor), findViewById(R.id.clearPwd))
        } else {
            findViewById<Group>(R.id.groupCodeLogin).visibility = View.INVISIBLE
            findViewById<Group>(R.id.groupAccountLogin).visibility = View.VISIBLE
            findViewById<TextView>(R.id.accessVerifyCode).visibility = View.GONE
            findViewById<TextView>(R.id.changeLoginWay).text = getString(R.string.login_exchange_code)

            initEditor(findViewById(R.id.accountEditor), findViewById(R.id.clearAccount))
            initEditor(findViewById(R.id.pwdEditor), findViewById(R.id.clearPwd))
        }
    }

    /**
     * Checks the number with isMobile and the code for being non-empty, then maps the response
     * through MidevelConvertFunction to a result that carries isNew. The login button stays
     * disabled while the request runs, and doFinally restores it on success, error or disposal.
     */
    private fun loginMidevel() {
        val tel = findViewById<EditText>(R.id.telEditor).text.toString()
        if (!tel.isMobile()) {
            toast(getString(R.string.toast_enter_right_tel_please))
            return
        }
        val verify = findViewById<EditText>(R.id.verifyEditor).text.toString()
        if (verify.isEmpty()) {
            toast(getString(R.string.toast_enter_right_verify_code))
            return
        }
        val request = LoginRequest(
                MidevelServiceToken.token,
                findViewById<EditText>(R.id.telEditor).text.toString(),
                findViewById<EditText>(R.id.verifyEditor).text.toString())
        midevelService.login(request)
                .map(MidevelConvertFunction())
                .ioToMain()
                .doOnSubscribe {
                    findViewById<Button>(R.id.login).isEnabled = false
                    findViewById<Button>(R.id.login).text = getString(R.string.hint_login_ing)
                }
                .doFinally {
                    findViewById<Button>(R.id.login).isEnabled = true
                    findViewById<Button>(R.id.login).text = getString(R.string.login_pg_login)
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({
                    // A new account has to set a password before the screen finishes. The tel
                    // captured before the request is used here.
                    if (it.isNew) {
                        showSetPwdDialog(tel)
                    } else {
                        // For an existing user the mobile number serves as both nickname and tel,
                        // so a push alias is always set on this route.
                        loginSuccess(LoginCache(
                                loginWay = Preferences.LoginWay.CODE,
                                name = request.mobile,
                                tel = request.mobile
                        ))
                    }
                }, {
                    toast(getString(R.string.fail_to_login))
                })
    }

    /**
     * Checks only that both fields are non-empty. No length minimum applies here, unlike in
     * setPwd.
     */
    private fun loginWithAccount() {
        val account = findViewById<EditText>(R.id.accountEditor).text.toString()
        if (account.isEmpty()) {
            toast(getString(R.string.login_enter_account))
            return
        }

        val pwd = findViewById<EditText>(R.id.pwdEditor).text.toString()
        if (pwd.isEmpty()) {
            toast(getString(R.string.login_enter_pwd))
            return
        }
        val request = LoginAccountRequest(
                MidevelServiceToken.token,
                account,
                pwd)
        midevelService.loginAccount(request)
                .filter(MidevelResultFunction())
                .ioToMain()
                .doOnSubscribe {
                    findViewById<Button>(R.id.login).isEnabled = false
                    findViewById<Button>(R.id.login).text = getString(R.string.hint_login_ing)
                }
                .doFinally {
                    findViewById<Button>(R.id.login).isEnabled = true
                    findViewById<Button>(R.id.login).text = getString(R.string.login_pg_login)
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({
                    loginSuccess(LoginCache(
                            loginWay = Preferences.LoginWay.ACCOUNT,
                            name = account,
                            tel = if (account.isMobile()) {
                                account
                            } else {
                                ""
                            }
                    ))
                }, {
                    toast(getString(R.string.fail_to_login))
                })
    }

    /**
     * The code button is disabled as soon as the request is subscribed. On success the countdown
     * keeps it disabled. On error it is enabled again, so the user can retry.
     */
    private fun accessVerifyCode() {
        val tel = findViewById<EditText>(R.id.telEditor).text.toString()
        if (!tel.isMobile()) {
            toast(getString(R.string.toast_enter_right_tel_please))
            return
        }
        midevelService.accessVerifyCode(VerifyCodeRequest(MidevelServiceToken.token, tel, Constant.AcessCode.LOG_IN))
                .filter(MidevelResultFunction())
                .ioToMain()
                .doOnSubscribe {
                    findViewById<TextView>(R.id.accessVerifyCode).isEnabled = false
                    findViewById<TextView>(R.id.accessVerifyCode).isClickable = false
                    findViewById<TextView>(R.id.accessVerifyCode).text =
                            getString(R.string.login_access_verify_code_ing)
                }
                .doFinally {
                    // doFinally resets only the label, not the enabled state. After a success the
                    // first countdown tick, which is posted to the main thread, overwrites this
                    // label.
                    findViewById<TextView>(R.id.accessVerifyCode).text =
                            getString(R.string.login_pg_login_access_verify_code)
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({
                    // The user must wait 60 seconds before asking for another code.
                    startCountDown(60)
                }, {
                    findViewById<TextView>(R.id.accessVerifyCode).isEnabled = true
                    findViewById<TextView>(R.id.accessVerifyCode).isClickable = true
                    Toast.makeText(this@LoginActivity, getString(R.string.fail_to_request), Toast.LENGTH_SHORT).show()
                })
    }

    /**
     * Each tick writes the remaining seconds into the button through the wait_second format. On
     * completion the button is enabled again and gets its normal label back.
     */
    private fun startCountDown(second: Long) {
        countDown(second)
            .doOnSubscribe {
                findViewById<TextView>(R.id.accessVerifyCode).isEnabled = false
                findViewById<TextView>(R.id.accessVerifyCode).isClickable = false
            }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                findViewById<TextView>(R.id.accessVerifyCode).text = getString(R.string.wait_second, it)
            }, {

            }, {
                findViewById<TextView>(R.id.accessVerifyCode).isEnabled = true
                findViewById<TextView>(R.id.accessVerifyCode).isClickable = true
                findViewById<TextView>(R.id.accessVerifyCode).text =
                        getString(R.string.login_pg_login_access_verify_code)
            })
    }

    /**
     * Emits right away and then once per second on the main thread; take stops after the given
     * number of ticks. With second = 60, ticks 0 to 59 map to 60, 59 and so on down to 1, and the
     * stream completes after the last tick at about 59 s.
     */
    private fun countDown(second: Long): Observable<Long> {
        return Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(second)
            .map { second - it }
    }


    /**
     * Registers the push alias only for a valid mobile tel, which skips WeChat, QQ and non-mobile
     * accounts. It saves the cache through config.login, then returns RESULT_OK to the caller and
     * closes the screen.
     */
    private fun loginSuccess(info: LoginCache) {
        if (info.tel.isMobile()) {
            PushConfig.setAlias(this, info.tel)
        }
        config.login(info)
        toast(getString(R.string.login_pg_log_in_success))
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun loginFailed() {
        toast(getString(R.string.fail_to_login))
    }

    /**
     * Keeps the watcher in the editor's tag, so the next call can remove it. Without that, each
     * changeLogin would stack another watcher on the same editor. The clear button's first
     * visibility follows the text already in the editor.
     */
    private fun initEditor(editor: EditText, clearView: View) {
        if (editor.tag is TextWatcher) {
            editor.removeTextChangedListener(editor.tag as TextWatcher)
            editor.tag = null
        }
        clearView.visibility = if (!editor.text.isEmpty()) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // The shared button clears the editor it now stands beside, whether typed in since or not.
        // Clearing calls afterTextChanged with empty text, which hides the button.
        clearView.setOnClickListener { editor.text.clear() }

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // ignore
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // ignore
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.toString().isNotEmpty()) {
                        clearView.visibility = View.VISIBLE
                    } else {
                        clearView.visibility = View.INVISIBLE
                    }
                }
            }
        }
        editor.addTextChangedListener(watcher)
        // The tag is read by the next initEditor call to find and remove this watcher.
        editor.tag = watcher

    }

}
