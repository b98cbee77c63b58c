/*
 * Runs a cooperation sign-up form: it reads the name, phone, intent and code fields, checks them
 * locally and posts them through the injected MidevelService, showing a toast on success or error.
 * A separate path requests a verification code for the entered phone and starts a 60-second
 * countdown that keeps the code button disabled. Each request disables its button in
 * doOnSubscribe, and AutoDispose ends every subscription with the activity lifecycle.
 */
package com.midevel.scan.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity
import com.midevel.scan.data.remote.MidevelResultFunction
import com.midevel.scan.data.remote.MidevelService
import com.midevel.scan.data.remote.request.Constant
import com.midevel.scan.data.remote.request.CooperationRequest
import com.midevel.scan.data.remote.request.VerifyCodeRequest
import com.midevel.scan.ext.config
import com.midevel.scan.ext.ioToMain
import com.midevel.scan.ext.isMobile
import com.midevel.scan.ext.toast
import com.midevel.scan.util.StatusBarUtil
import com.midevel.scan.util.MidevelServiceToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.koin.android.ext.android.inject

class CooperationActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_cooperation_fit

    /**
     * Resolved lazily by Koin on first use, so the service is looked up only when a request is
     * sent.
     */
    private val midevelService: MidevelService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setActivityColorOnly(this, Color.parseColor("#ff3888ff"))

        // With the header background cleared, the parent layout shows through, and the back icon
        // and title are drawn in white over it.
        findViewById<ConstraintLayout>(R.id.headerLayout).background = null
        findViewById<ImageButton>(R.id.back).imageTintList = ColorStateList.valueOf(Color.WHITE)
        findViewById<ImageButton>(R.id.back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.headerTitle).text = getString(R.string.header_title_cooperation_proxy)
        findViewById<TextView>(R.id.headerTitle).setTextColor(Color.WHITE)

        initView()
    }

    private fun initView() {
        findViewById<Button>(R.id.submit).setOnClickListener {
            // The fields are read when the button is clicked, not when the view is set up, so the
            // latest edits are sent.
            val name = findViewById<EditText>(R.id.nameEditor).text.toString()
            val tel = findViewById<EditText>(R.id.telEditor).text.toString()
            val intent = findViewById<EditText>(R.id.intentEditor).text.toString()
            val verifyCode = findViewById<EditText>(R.id.codeEditor).text.toString()

            verifyInfo(name, tel, intent, verifyCode)
        }

        // The phone field is prefilled from the stored "tel" config value, or left empty if
        // nothing is stored.
        findViewById<EditText>(R.id.telEditor).setText(config().getString("tel", ""))

        findViewById<TextView>(R.id.accessCode).setOnClickListener {
            accessVerifyCode()
        }
    }

    private fun verifyInfo(name: String, tel: String, intent: String, code: String) {
        // The phone is checked before the name, so only the first failing check shows a toast. The
        // intent and code are not checked and may be sent empty.
        if(!tel.isMobile()) {
            toast(getString(R.string.toast_enter_right_tel_please))
            return
        }

        if(name.isEmpty()) {
            toast(getString(R.string.enter_your_name_please))
            return
        }

        // A response that MidevelResultFunction rejects throws, so the error callback shows its
        // toast and the screen stays open.
        midevelService.cooperation(CooperationRequest(MidevelServiceToken.token, name, tel, intent, code))
                .filter(MidevelResultFunction())
                .ioToMain()
                .doOnSubscribe {
                    // Disabling the button blocks a second submit while one is in flight.
                    // doFinally re-enables it on success, error or disposal.
                    findViewById<Button>(R.id.submit).isClickable = false
                    findViewById<Button>(R.id.submit).isEnabled = false
                    findViewById<Button>(R.id.submit).text = getString(R.string.submit_ing)
                }
                .doFinally {
                    findViewById<Button>(R.id.submit).isClickable = true
                    findViewById<Button>(R.id.submit).isEnabled = true
                    findViewById<Button>(R.id.submit).text = getString(R.string.submit)
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({

                    // Closing the screen only after a successful submit keeps the form filled in
                    // when the request fails.
                    toast(getString(R.string.submit_success))
                    finish()
                }, {
                    toast(getString(R.string.submit_error))
                })
    }

    private fun accessVerifyCode() {
        // Only an empty number is rejected here. The isMobile check applies only on submit.
        val account = findViewById<EditText>(R.id.telEditor).text.toString()

        if(account.isEmpty()) {
            toast(getString(R.string.toast_enter_right_tel_please))
            return
        }

        midevelService.accessVerifyCode(VerifyCodeRequest(MidevelServiceToken.token, account, Constant.AcessCode.COOPERATION))
                .filter(MidevelResultFunction())
                .ioToMain()
                .doOnSubscribe {
                    findViewById<TextView>(R.id.accessCode).isEnabled =false
                    findViewById<TextView>(R.id.accessCode).isClickable =false
                    findViewById<TextView>(R.id.accessCode).text =getString(R.string.login_access_verify_code_ing)
                }
                .doFinally { findViewById<TextView>(R.id.accessCode).text =getString(R.string.login_pg_login_access_verify_code) }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({
                    // A 60-second wait runs before another code can be requested.
                    startCountDown(60)
                }, {
                    findViewById<TextView>(R.id.accessCode).isEnabled = true
                    findViewById<TextView>(R.id.accessCode).isClickable = true
                    Toast.makeText(this, getString(R.string.fail_to_request), Toast.LENGTH_SHORT).show()
                })
    }

    private fun startCountDown(second: Long) {
        countDown(second)
                .doOnSubscribe {
                    // The button is disabled again at subscribe time, so it stays locked even if
                    // the request's doFinally changed its label first.
                    findViewById<TextView>(R.id.accessCode).isEnabled = false
                    findViewById<TextView>(R.id.accessCode).isClickable = false
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe ( { countDownSec ->
                    findViewById<TextView>(R.id.accessCode).text = getString(R.string.wait_second, countDownSec)
                }, {}, {
                    // The button is re-enabled only on completion, after the last tick. The empty
                    // error callback leaves the button locked if the timer fails.
                    findViewById<TextView>(R.id.accessCode).isEnabled = true
                    findViewById<TextView>(R.id.accessCode).isClickable = true
                    findViewById<TextView>(R.id.accessCode).text = getString(R.string.login_pg_login_access_verify_code)
                })
    }

    /**
     * Emits second, second−1, …, 1 on the main thread, one value per second. For 60, it emits 60
     * at once, 1 at 59 s, and then completes.
     */
    private fun countDown(second: Long): Observable<Long> {
        return Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(second).map { second - it }
    }
}
