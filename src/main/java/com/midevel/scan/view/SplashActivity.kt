/*
 * Splash screen that waits two seconds, opens the home page and then finishes itself. If the user
 * is not logged in, it first clears the push alias. For Chinese locales it also widens the letter
 * spacing of the subtitle.
 */
package com.midevel.scan.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity
import com.midevel.scan.data.cache.ConfigPreferences
import com.midevel.scan.push.PushConfig
import com.midevel.scan.util.StatusBarUtil
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject

class SplashActivity : BaseActivity() {
    private val config by inject<ConfigPreferences>()
    private var dis: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.applyDefaultColor(this)


        // A logged-out device is unbound from its push alias, so it should not get pushes meant
        // for the previous account.
        if(!config.isLogin()) {
            PushConfig.clearAlias(this)
        }
        val configuration = resources.configuration
        // Android N added a locale list and deprecated the single locale field, so older versions
        // read the old field.
        val language =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) configuration.locales[0].language else configuration.locale.language
        if (language == "zh"){
            this.findViewById<TextView>(R.id.subtitle).letterSpacing = 0.6f
        }
        // The timer fires on the main thread. AutoDispose ties it to this activity's lifecycle, so
        // if the activity is destroyed within the two seconds the subscription is disposed and no
        // navigation happens.
        Completable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<Any>(AndroidLifecycleScopeProvider.from(this)))
                .subscribe{
                    navHome()
                    // Finishing the splash screen means pressing back on the home page does not
                    // return to it.
                    finish()
                }

    }

    private fun navHome() {
        val intent = Intent(this@SplashActivity, HomePageActivity::class.java)
        startActivity(intent)
    }

    override fun getContentView(): Int = R.layout.activity_splash

}
