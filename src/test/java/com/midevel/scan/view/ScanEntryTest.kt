/*
 * Tests the path from the home scan button to the scanner. With camera and microphone already
 * granted, the scanner opens at once. Otherwise the intro dialog leads to the system request, and
 * the app settings are offered only when a denial is final.
 */
package com.midevel.scan.view

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.provider.Settings
import com.midevel.scan.AppTest
import com.midevel.scan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ScanEntryTest : AppTest() {

    private fun home() = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()

    /**
     * Asserts that the next started activity is the scanner; the assertion fails if nothing was
     * started.
     */
    private fun HomePageActivity.scannerStarted() = assertEquals(
        MultiCodeCaptureActivity::class.java.name, shadowOf(this).nextStartedActivity.component!!.className)

    /**
     * Taps scan, accepts the intro dialog and answers the system's request for both permissions
     * (once per activity: a direct answer leaves Android's one-request-at-a-time flag set).
     */
    private fun HomePageActivity.scanAndAnswer(answer: Int) = apply {
        click(R.id.scanCode)
        tapDialog("permission", R.id.iSee)
        val request = shadowOf(this).lastRequestedPermission
        assertEquals(listOf(CAMERA, RECORD_AUDIO), request.requestedPermissions.toList())
        // Robolectric shows no system prompt, so the answer reaches the activity by calling its
        // callback directly.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer, answer))
        idle()
    }

    @Test
    fun withPermissionsHeldScanOpensTheScanner() {
        val home = home()
        shadowOf(home.application).grantPermissions(CAMERA, RECORD_AUDIO)
        // No intro dialog is expected here: the first click starts the scanner.
        home.click(R.id.scanCode)
        home.scannerStarted()
    }

    @Test
    fun introDialogAsksTheSystemAndAllowedOpensTheScanner() {
        home().scanAndAnswer(PERMISSION_GRANTED).scannerStarted()
    }

    @Test
    fun deniedForGoodOffersTheAppSettingsButDeniedOnceDoesNot() {
        val once = home()
        // While rationale is still allowed the app may ask again, so no settings dialog follows
        // the denial.
        shadowOf(once.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        assertNull(once.scanAndAnswer(PERMISSION_DENIED).dialog("two_selection_view"))
        // With rationale off after a denial, the refusal counts as final, and the right button
        // opens this app's details page in settings.
        shadowOf(once.packageManager).setShouldShowRequestPermissionRationale(CAMERA, false)
        val home = home().scanAndAnswer(PERMISSION_DENIED)
        home.tapDialog("two_selection_view", R.id.right)
        val settings = shadowOf(home).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.midevel.scan", settings.dataString)
    }
}
