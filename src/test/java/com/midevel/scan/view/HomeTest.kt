/*
 * Tests the home screen's drawer: the ring and vibration switches, clearing the cache behind a
 * confirm dialog, the language choice, the intro dialog's video and phone link, and sign-out. Each
 * call to home() builds a fresh HomePageActivity. State therefore carries over between instances
 * only through what the app stored in config, the database or push settings.
 */
package com.midevel.scan.view

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.SwitchCompat
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.Utils
import com.midevel.scan.AppTest
import com.midevel.scan.R
import com.midevel.scan.constant.Preferences
import com.midevel.scan.data.cache.AppDatabase
import com.midevel.scan.data.cache.History
import com.midevel.scan.data.cache.pref.model.LoginCache
import com.midevel.scan.ext.config
import com.midevel.scan.push.PushConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

class HomeTest : AppTest() {

    private fun home() = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()

    @Test
    fun drawerSwitchesAreSavedAndRestored() {
        // Both switches start off, so one click each turns them on.
        home().run { click(R.id.switchRing); click(R.id.switchVibration) }
        assertTrue(cfg().isRing() && cfg().isVibration())
        // A second instance must read the switches back from storage, not from the first
        // instance's views.
        val again = home()
        assertTrue(again.findViewById<SwitchCompat>(R.id.switchRing).isChecked)
        assertTrue(again.findViewById<SwitchCompat>(R.id.switchVibration).isChecked)
    }

    @Test
    fun clearCacheDeletesHistoryOnlyWhenConfirmed() {
        val db: AppDatabase = GlobalContext.get().get()
        db.historyDao().add(History(content = "kept until confirmed"))
        // Counts rows with raw SQL instead of the DAO, so the check sees what the table holds.
        fun rows() = db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM History").use { it.moveToFirst(); it.getInt(0) }
        val a = home()
        a.click(R.id.cleanCache)
        a.tapDialog("two_selection_view", R.id.left)
        // A decline changes nothing, so there is no condition to wait for. The fixed pause gives
        // any background delete time to land before the count.
        Thread.sleep(300)
        assertEquals(1, rows())
        a.click(R.id.cleanCache)
        a.tapDialog("two_selection_view", R.id.right)
        // Right confirms the delete. The count is not zero at once, so the test waits for it.
        waitFor { rows() == 0 }
    }

    @Test
    fun languageChoiceIsAppliedAndStored() {
        val a = home()
        // utilcode keeps the first test's Application in a static; a device has only one.
        Utils.init(a.application)
        a.click(R.id.changeLanguage)
        val list = shadowOf(a.application).latestPopupWindow.contentView as ListView
        // Clicks position 2, the third entry in the popup list. The test expects this entry to
        // choose the language code "ar".
        list.performItemClick(list, 2, 2)
        idle()
        // The choice is stored under "language" and also applied to the application's resources
        // configuration.
        assertEquals("ar", a.config().getString("language", null))
        assertEquals("ar", a.application.resources.configuration.locales[0].language)
    }

    @Test
    fun introDialogPlaysTheVideoOnTapAndDialsTheTel() {
        val a = home()
        a.click(R.id.introMidevel)
        // Tapping the player reveals the video container, whose first child is the VideoView.
        a.tapDialog("intro", R.id.player)
        val video = a.dialogView("intro", R.id.mideVelVideo) as ViewGroup
        assertEquals(View.VISIBLE, video.visibility)
        val player = shadowOf(video.getChildAt(0) as VideoView)
        assertEquals(IntroMidevelDialog.VIDEO_URL, player.videoURIString)
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        val info = a.dialogView("intro", R.id.infoXiamen) as TextView
        val text = info.text as Spanned
        // Picks the clickable span whose text covers the phone number and fires it as a tap on the
        // TextView would.
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)).contains(IntroMidevelDialog.TEL_XM) }
            .onClick(info)
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:${IntroMidevelDialog.TEL_XM}", dial.dataString)
    }

    @Test
    fun signOutClearsLoginAndPushAlias() {
        // The test starts signed in by code with a push alias set, so sign-out has both to clear.
        cfg().login(LoginCache(Preferences.LoginWay.CODE, "Ann", "13900001111"))
        PushConfig.setAlias(GlobalContext.get().get(), "13900001111")
        val a = home()
        assertEquals("Ann", a.text(R.id.loginName))
        a.click(R.id.logOut)
        assertFalse(cfg().isLogin())
        // On sign-out the alias is reset, the header falls back to the sign-in prompt and the
        // log-out row is hidden.
        assertEquals("empty", JPushInterface.getAlias())
        assertEquals(str(R.string.login_pg_login), a.text(R.id.loginName))
        assertEquals(View.GONE, a.findViewById<View>(R.id.logOut).visibility)
    }
}
