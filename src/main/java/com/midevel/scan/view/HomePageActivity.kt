/*
 * Home screen: it opens the multi-code scanner once camera and microphone permission are held,
 * runs a staggered ripple animation around the scan button, and manages a side drawer with ring
 * and vibration switches, cache clearing, login state and sign-out. onCreate wires every click
 * listener, then initDrawer restores the saved switch states and calls refreshDrawer.
 * refreshDrawer runs again after a successful login result or a sign-out, so the profile area
 * always matches config. Scanning flows accessPermission → showPermissionIntro → askPermission,
 * which ends in navQr or should → showShouldAccessPermission. A popup list applies a locale and
 * stores its language code in preferences.
 */
package com.midevel.scan.view

import android.Manifest
import android.animation.AnimatorInflater
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.edit
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.VibrateUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity
import com.midevel.scan.data.cache.AppDatabase
import com.midevel.scan.data.cache.ConfigPreferences
import com.midevel.scan.ext.config
import com.midevel.scan.push.PushConfig
import com.midevel.scan.util.CacheUtil
import com.midevel.scan.view.base.OneSelectionAbsDialog
import com.midevel.scan.view.base.PermissionIntroDialog
import com.midevel.scan.view.base.TwoSelectionViewDialog

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class HomePageActivity : BaseActivity() {

    /**
     * Assigned in onCreate and released in onDestroy; playRing uses it only while the ring switch
     * is being turned on, so it must stay between those two callbacks.
     */
    private lateinit var ring: MediaPlayer

    private val appDatabase: AppDatabase by inject()

    private val config: ConfigPreferences by inject()

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's native resources; this relies on onCreate having assigned ring.
        ring.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupDrawer()
        ring = MediaPlayer.create(this, R.raw.capture_ring)
        findViewById<ImageButton>(R.id.scanCode).setOnClickListener { captureQr() }
        findViewById<Button>(R.id.history).setOnClickListener {
            startActivity(Intent(this@HomePageActivity, HistoryActivity::class.java))
        }
        findViewById<Button>(R.id.changeLanguage).setOnClickListener { openLanguageSpinner() }
        findViewById<ImageButton>(R.id.profile).setOnClickListener { findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START) }
        findViewById<Button>(R.id.introMidevel).setOnClickListener { showIntro() }
        findViewById<LinearLayout>(R.id.layoutProfile).setOnClickListener {
            // The request code 10010 must match the check in onActivityResult, or a finished login
            // will not refresh the drawer.
            startActivityForResult(Intent(this@HomePageActivity, LoginActivity::class.java), 10010)
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        }
        findViewById<TextView>(R.id.logOut).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            // Sign-out clears the stored login, removes the push alias, then redraws the drawer in
            // its guest state.
            config.signOut()
            PushConfig.clearAlias(this@HomePageActivity)
            refreshDrawer()
        }
        initDrawer()
        initAnime()
    }

    override fun getContentView(): Int = R.layout.activity_home_page

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10010 is the login request started from the drawer profile
        when {
            // Only a successful login redraws the drawer; a cancelled login leaves it unchanged.
            requestCode == 10010 && resultCode == Activity.RESULT_OK -> {
                refreshDrawer()
            }
        }
    }

    private fun initAnime() {
        val ripple1 = findViewById<View>(R.id.scanRipple1)
        val ripple2 = findViewById<View>(R.id.scanRipple2)
        val ripple3 = findViewById<View>(R.id.scanRipple3)
        ripples(ripple1, ripple2, ripple3)
    }

    // Staggers the ripple animations evenly across a 4 second cycle
    private fun ripples(vararg views: View) {
        // Integer division spreads start times over the cycle: with three views the delay is 4000
        // / 3 = 1333 ms, so they start at 0, 1333 and 2666 ms.
        val delay = 4000L / views.size
        views.forEachIndexed { index, view ->
            val rippleAnime = AnimatorInflater.loadAnimator(this, R.animator.animator_scan_code_ripple)
            rippleAnime.setTarget(view)
            rippleAnime.startDelay = index * delay
            rippleAnime.start()
        }
    }

    private fun initDrawer() {
        // This local ring is the stored Boolean and shadows the MediaPlayer field inside this
        // method.
        val ring = config.isRing()
        val vibration = config.isVibration()
        // Builds a bold title line followed by a smaller 12sp description in one TextView.
        SpanUtils.with(findViewById<TextView>(R.id.ringSwitch))
            .appendLine(getString(R.string.drawer_switch_ring_title))
            .setBold()
            .append(getString(R.string.drawer_switch_ring_desc))
            .setFontSize(12, true)
            .create()

        SpanUtils.with(findViewById<TextView>(R.id.vibrateSwitch))
            .appendLine(getString(R.string.drawer_switch_vibra_title))
            .setBold()
            .append(getString(R.string.drawer_switch_vibra_desc))
            .setFontSize(12, true)
            .create()

        // The checked state is set before the listener is attached, so restoring it neither plays
        // the ring nor writes config again.
        findViewById<SwitchCompat>(R.id.switchRing).isChecked = ring
        findViewById<SwitchCompat>(R.id.switchRing).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) playRing()
            config.switchRing(isChecked)
        }

        findViewById<SwitchCompat>(R.id.switchVibration).isChecked = vibration
        findViewById<SwitchCompat>(R.id.switchVibration).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // A 100 ms vibration previews the setting when it is switched on.
                VibrateUtils.vibrate(100)
            }
            config.switchVibration(isChecked)
        }

        findViewById<TextView>(R.id.cleanCache).setOnClickListener { showDeleteDialog() }

        findViewById<TextView>(R.id.versionName).text = "V 1.1.0"

        refreshDrawer()
    }

    private fun playRing() {
        ring.start()
    }

    private fun showDeleteDialog() {
        // Left button is cancel, right button confirms; only the right one clears the cache.
        TwoSelectionViewDialog.newInstance(
            getString(R.string.cancel),
            getString(R.string.sure),
            R.layout.dialog_layout_clear_cache
        ).apply {
            setOnSelectionListener(object : TwoSelectionViewDialog.OnSelectionListener {
                override fun onRightSelect() {
                    clearCache()
                }

                override fun onLeftSelect() {

                }
            })
        }.showNow(supportFragmentManager, "two_selection_view")
    }

    private fun clearCache() {
        // Runs on the IO dispatcher in GlobalScope, so it is not tied to the activity and keeps
        // running if the screen closes. It removes cached image files, empties Glide's disk cache
        // (which Glide requires off the main thread) and deletes every history row.
        GlobalScope.launch(Dispatchers.IO) {
            CacheUtil.clearImageCache(this@HomePageActivity)
            Glide.get(this@HomePageActivity).clearDiskCache()
            appDatabase.historyDao().deleteAll()
        }
    }

    private fun refreshDrawer() {
        val paint = findViewById<TextView>(R.id.loginName).paint
        // The gradient runs vertically from y = 0 to y = the text size, so a 48px font shades from
        // the first colour at the top to the second at the baseline region; CLAMP holds the end
        // colours beyond that range.
        val textSize = paint.textSize
        val shader = LinearGradient(
            0f,
            0f,
            0f,
            textSize,
            Color.parseColor("#5556FF"),
            Color.parseColor("#339FFF"),
            Shader.TileMode.CLAMP
        )
        // Setting the shader on the paint makes the name text draw with the gradient rather than a
        // flat colour.
        findViewById<TextView>(R.id.loginName).paint.shader = shader

        if (config.isLogin()) {
            val cache = config.loginInfo()
            // When logged in the profile row is made unclickable, so LoginActivity cannot be
            // launched again; name and avatar come from the stored login info, and the avatar
            // falls back to the default picture on load error.
            findViewById<LinearLayout>(R.id.layoutProfile).isClickable = false
            findViewById<TextView>(R.id.loginName).text = cache.name
            findViewById<TextView>(R.id.logOut).visibility = View.VISIBLE
            Glide.with(this)
                .load(cache.avatar)
                .apply(RequestOptions.circleCropTransform())
                .error(R.drawable.drawer_profit_pic_default)
                .into(findViewById<ImageView>(R.id.avatar))
        } else {
            // Guest state: the row opens login again, the name shows the login prompt and the
            // sign-out entry is hidden.
            findViewById<LinearLayout>(R.id.layoutProfile).isClickable = true
            findViewById<TextView>(R.id.loginName).text = getString(R.string.login_pg_login)
            findViewById<TextView>(R.id.logOut).visibility = View.GONE
            Glide.with(this)
                .load(R.drawable.drawer_profit_pic_default)
                .into(findViewById<ImageView>(R.id.avatar))
        }
    }

    private fun setupDrawer() {
        findViewById<LinearLayout>(R.id.cooperationProxy).setOnClickListener {
            startActivity(Intent(this@HomePageActivity, CooperationActivity::class.java))
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        }
    }

    private fun showIntro() {
        IntroMidevelDialog().showNow(supportFragmentManager, "intro")
    }

    private fun captureQr() {
        accessPermission()
    }

    private fun navQr() {
        startActivity(Intent(this@HomePageActivity, MultiCodeCaptureActivity::class.java))
    }

    private fun accessPermission() {
        // Both permissions must already be granted to skip the intro dialog and go straight to the
        // scanner.
        if (rxPermission.isGranted(Manifest.permission.CAMERA)
            && rxPermission.isGranted(Manifest.permission.RECORD_AUDIO)
        ) {
            navQr()
        } else {
            showPermissionIntro()
        }
    }

    /**
     * Created during construction from the activity, so it exists before onCreate and before any
     * permission check runs.
     */
    private val rxPermission = RxPermissions(this)

    private fun askPermission() {
        // The request emits a single Boolean that is true only when all requested permissions are
        // granted; AutoDispose ends the subscription with the activity lifecycle.
        rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe { permission ->
                if (permission) {
                    navQr()
                } else {
                    should()
                }
            }
    }

    private fun should() {
        // blockingFirst waits for the single answer; the settings dialog appears only when it is
        // false, otherwise nothing is shown and the user can tap scan again.
        val shouldShowRequestPermissionRationale = rxPermission.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        ).blockingFirst()
        if (!shouldShowRequestPermissionRationale) {
            showShouldAccessPermission()
        }
    }

    private fun showPermissionIntro() {
        PermissionIntroDialog().apply {
            setOnIseeClickListener(object : OneSelectionAbsDialog.OnIseeClickListener {
                // Tapping the acknowledgement in the intro dialog is what triggers the system
                // permission request.
                override fun iSee() {
                    askPermission()
                }
            })
        }.showNow(supportFragmentManager, "permission")
    }

    private fun showShouldAccessPermission() {
        TwoSelectionViewDialog.newInstance(
            getString(R.string.dialag_permission_should_not_now),
            getString(R.string.dialag_permission_should_open),
            R.layout.dialog_lay_permission,
            R.id.permissionHint,
            getString(R.string.dialag_permission_should_content)
        ).apply {
            setOnSelectionListener(object : TwoSelectionViewDialog.OnSelectionListener {
                override fun onRightSelect() {
                    // Opens this app's own details page in system settings, where denied
                    // permissions can be switched on by hand.
                    val uri = Uri.parse("package:${packageName}")
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    startActivity(intent)
                }

                override fun onLeftSelect() {

                }
            })
        }.show(supportFragmentManager, "two_selection_view")
    }

    /**
     * Null while no popup exists; reset to null whenever the popup is dismissed, so the next tap
     * builds a fresh one.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Index order matters: the item listener maps position 0 to zh, 1 to en and 2 to ar.
     */
    private val languages = arrayOf("简体中文","English","العربي")

    private fun openLanguageSpinner() {
        // A popup closed by an outside touch is no longer showing; discarding it here makes the
        // next tap rebuild it.
        if (popupWindow?.isShowing == false) {
            popupWindow = null
        }
        if (popupWindow == null) {
            val listView = ListView(this).apply {
                divider = null
                setBackgroundColor(Color.parseColor("#2362C0"))
                // Created inside the ListView's apply, so this ListView is the content; width is
                // the button width minus 24 px and the height wraps the list.
                popupWindow = PopupWindow(this, this@HomePageActivity.findViewById<Button>(R.id.changeLanguage).width - 24, WRAP_CONTENT)
                adapter = ArrayAdapter(this@HomePageActivity, R.layout.item_language, R.id.languageName, languages)
                setOnItemClickListener { _, _, position, _ ->
                    when (position) {
                        1 -> {
                            LanguageUtils.applyLanguage(Locale("en", "US"))
                            config().edit {
                                putString("language", "en")
                            }
                        }
                        2 -> {
                            LanguageUtils.applyLanguage(Locale("ar", "SA"))
                            config().edit {
                                putString("language", "ar")
                            }
                        }
                        else -> {
                            LanguageUtils.applyLanguage(Locale("zh", "CN"))
                            config().edit {
                                putString("language",  "zh")
                            }
                        }
                    }
                    // The popup is closed and forgotten after a choice, so the next tap builds a
                    // new list.
                    popupWindow?.dismiss()
                    popupWindow = null
                }
            }
        }
        popupWindow?.isOutsideTouchable = true
        popupWindow?.apply {
            // A tap while it is showing closes and discards it, so the button toggles the popup;
            // the offsets place it 8 px right and 8 px up from the button's bottom edge.
            if (!this.isShowing) {
                this.showAsDropDown(findViewById<Button>(R.id.changeLanguage), 8,  -8)
            } else {
                this.dismiss()
                popupWindow = null
            }
        }
    }

}
