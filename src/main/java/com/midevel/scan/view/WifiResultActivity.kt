/*
 * Shows the network name and password from a WifiInfo passed in the intent, under a header
 * recolored white over an opaque blue status bar. One button opens the system Wi-Fi settings, and
 * another copies the displayed password to the clipboard.
 */
package com.midevel.scan.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity
import com.midevel.scan.decode.WifiInfo
import com.midevel.scan.ext.toast
import com.midevel.scan.util.StatusBarUtil

class WifiResultActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_wifi_result
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The color string is ARGB with full alpha, giving an opaque blue. The second call passes
        // false for dark mode.
        StatusBarUtil.setActivityColorOnly(this, Color.parseColor("#ff3888ff"))
        StatusBarUtil.setActivityDarkMode(this, false)

        // Clearing the header background lets the white back icon and title sit on whatever is
        // behind the header.
        findViewById<ConstraintLayout>(R.id.headerLayout).background = null
        findViewById<ImageButton>(R.id.back).imageTintList = ColorStateList.valueOf(Color.WHITE)
        findViewById<TextView>(R.id.headerTitle).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.headerTitle).text = getString(R.string.wifi_result)
        // If the extra is missing, wifi is null. Both text views then receive null and show empty
        // text.
        val wifi = intent.getSerializableExtra(WIFI) as WifiInfo?
        findViewById<TextView>(R.id.wifiName).text = wifi?.ssid
        findViewById<TextView>(R.id.wifiPass).text = wifi?.pwd
        findViewById<ImageButton>(R.id.back).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.openWifiSetting).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        findViewById<TextView>(R.id.copyPwd).setOnClickListener {
            val systemService =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip takes the text currently shown rather than the WifiInfo field, so a missing
            // password copies an empty string.
            val clipData = ClipData.newPlainText("text", findViewById<TextView>(R.id.wifiPass).text)
            systemService.setPrimaryClip(clipData)
            toast(getString(R.string.wifi_pwd_copied))
        }
    }

    companion object {
        const val WIFI = "wifi"
    }
}
