/*
 * Checks that the intro screen opens and that the push receiver and service are enabled in the
 * manifest. It also checks that the shared loading and selection dialogs run their callbacks and
 * remove themselves after a button tap or a cancel. A fresh intro activity hosts the dialogs in
 * each test.
 */
package com.midevel.scan.view

import android.content.ComponentName
import android.view.View
import com.midevel.scan.AppTest
import com.midevel.scan.R
import com.midevel.scan.push.PushMessageReceiver
import com.midevel.scan.push.PushService
import com.midevel.scan.view.base.LoadingDialog
import com.midevel.scan.view.base.OneSelectionAbsDialog
import com.midevel.scan.view.base.OneSelectionDialog
import com.midevel.scan.view.base.TwoSelectionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class IntroAndDialogsTest : AppTest() {

    private fun intro() = Robolectric.buildActivity(MidevelIntroActivity::class.java).setup().get()

    @Test
    fun introScreenOpensAndPushComponentsAreRegistered() {
        val a = intro()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.infoXiamen).visibility)
        // getReceiverInfo and getServiceInfo throw NameNotFoundException for components the
        // manifest lacks, so these checks also prove both are declared.
        assertTrue(a.packageManager.getReceiverInfo(ComponentName(a, PushMessageReceiver::class.java), 0).enabled)
        assertTrue(a.packageManager.getServiceInfo(ComponentName(a, PushService::class.java), 0).enabled)
    }

    @Test
    fun loadingDialogShowsAndRunsItsCancelCallback() {
        val a = intro()
        var cancelled = false
        val loading = LoadingDialog().apply { doOnCancel { cancelled = true } }
        loading.showNow(a.supportFragmentManager, "loading")
        assertTrue(loading.requireDialog().isShowing)
        loading.requireDialog().cancel()
        // Runs pending main-looper work before checking that the callback fired and the fragment
        // is gone.
        idle()
        assertTrue(cancelled)
        assertFalse(loading.isAdded)
    }

    @Test
    fun selectionDialogsReportTheirButtonAndClose() {
        val a = intro()
        val taps = mutableListOf<String>()
        val one = OneSelectionDialog.newInstance(0, "title", null, "OK")
        one.setOnIseeClickListener(object : OneSelectionAbsDialog.OnIseeClickListener {
            override fun iSee() { taps += "iSee" }
        })
        one.showNow(a.supportFragmentManager, "one")
        a.tapDialog("one", R.id.iSee)
        assertFalse(one.isAdded)
        for (button in listOf(R.id.left, R.id.right)) {
            // Each button gets a new dialog, because the previous one was removed by its own tap.
            val two = TwoSelectionDialog()
            two.setOnSelectionListener(object : TwoSelectionDialog.OnSelectionListener {
                override fun onLeftSelect() { taps += "left" }
                override fun onRightSelect() { taps += "right" }
            })
            two.showNow(a.supportFragmentManager, "two")
            a.tapDialog("two", button)
            assertFalse(two.isAdded)
        }
        // The order shows that each button fired only its own callback, and only once.
        assertEquals(listOf("iSee", "left", "right"), taps)
    }
}
