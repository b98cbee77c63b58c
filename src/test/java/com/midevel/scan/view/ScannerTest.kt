/*
 * Holds helpers shared by this package's tests (Row, rows(), clipboard(), next()) and tests the
 * multi-code scanner screen. Results are fed in where each source enters: the scan manager's
 * listeners for camera codes, the sound SDK's listener for audio codes, and the gallery's activity
 * result for pictures. scan() opens the screen, runs the feed, waits for the screen to finish and
 * returns the result intent it started. The tests then check that intent, the stored History rows
 * and side effects such as vibration, sound, dialogs, animations and listeners.
 */
package com.midevel.scan.view

import android.animation.AnimationHandler
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.os.Vibrator
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.midevel.scan.AppTest
import com.midevel.scan.R
import com.midevel.scan.constant.CodeMap
import com.midevel.scan.data.cache.AppDatabase
import com.midevel.scan.data.cache.ConfigPreferences
import com.midevel.scan.decode.WifiInfo
import com.soundbus.swsdk.SoundSdk
import com.soundbus.swsdk.bean.SoundData
import com.suntech.decode.scan.result.ScanResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** A stored History row as the table holds it. */
data class Row(val content: String, val img: String?, val isRead: Boolean)

/**
 * Reads the table with raw SQL in id order and maps is_read to true only when it holds 1. The
 * sequence ends at the first null, which a failed moveToNext produces, so an empty table gives an
 * empty list.
 */
fun rows(): List<Row> = GlobalContext.get().get<AppDatabase>().openHelper.readableDatabase
    .query("SELECT content, img, is_read FROM History ORDER BY id").use { c ->
        generateSequence { if (c.moveToNext()) Row(c.getString(0), c.getString(1), c.getInt(2) == 1) else null }.toList()
    }

/**
 * Throws if nothing was copied, because primaryClip is forced non-null.
 */
fun clipboard() = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

/**
 * Each call takes the next started intent from the shadow's queue, so two calls return different
 * intents.
 */
fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

/** Robolectric's shadow of MediaStore.Images.Media hands out a blank 100x100 bitmap; without it the framework reads the file. */
@Implements(MediaStore.Images.Media::class)
class RealImagesMedia

class ScannerTest : AppTest() {

    /**
     * A getter, so each use fetches the running test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open() = Robolectric.buildActivity(MultiCodeCaptureActivity::class.java).setup().get()

    /**
     * Calls the SDK's registered listener directly, as a decoded tone would; error marks the data
     * as broken.
     */
    private fun sound(text: String, error: Boolean = false) =
        SoundSdk.getInstance().soundListener.onReceive(text, SoundData(error, 7, text))

    /** Opens the scanner, feeds it a result and returns the result screen it starts on closing. */
    private fun scan(feed: (MultiCodeCaptureActivity) -> Unit): Intent {
        val a = open()
        feed(a)
        waitFor { a.isFinishing }
        return a.next()
    }

    /**
     * Every registered listener receives the result; qr chooses the QR callback, otherwise the
     * scanner-code one is used.
     */
    private fun camera(text: String, qr: Boolean) = scan { a ->
        a.scanManage.scanListeners.forEach { if (qr) it.onScanQr(ScanResult(text, 0, 0)) else it.onScanSuntech(ScanResult(text, 1, 0)) }
    }

    @Test
    fun cameraQrOpensTextScreenAndSavesRowWithImage() {
        val screen = camera("hello", qr = true)
        assertEquals(TextActivity::class.java.name, screen.component!!.className)
        assertEquals("hello", screen.getStringExtra("content"))
        val row = rows().single()
        assertEquals("hello", row.content)
        // A camera scan stores an image path, unlike sound and gallery scans, and the row is saved
        // as read.
        assertTrue(row.isRead && !row.img.isNullOrEmpty())
    }

    @Test
    fun scannerCodeTpidFromCodeMapThenServerElseTheScannedUrl() {
        assertEquals(CodeMap.sunTechCode["10001"], camera("https://q.example/c?tpid=10001", false).getStringExtra("web_url"))
        assertEquals("https://example.com/products/1001", camera("q.example/c?tpid=demo1001", false).getStringExtra("web_url"))
        val unknown = camera("q.example/c?tpid=nope", false)
        assertEquals(WebActivity::class.java.name, unknown.component!!.className)
        assertEquals("http://q.example/c?tpid=nope", unknown.getStringExtra("web_url"))
    }

    @Test
    fun soundCodeRingsVibratesAndSavesRowWithoutImageAfterBrokenDataRestartsListening() {
        // Both feedback switches are on, and every MediaPlayer created is captured so the ring can
        // be checked.
        GlobalContext.get().get<ConfigPreferences>().run { switchRing(true); switchVibration(true) }
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val screen = scan { a ->
            SoundSdk.getInstance().stop()
            // With listening stopped, broken data shows the error hint, which echoes the number
            // given to SoundData. It restarts listening and leaves the screen open.
            sound("", error = true)
            assertEquals("err: s;7", a.findViewById<TextView>(R.id.errorHint).text.toString())
            assertTrue(SoundSdk.getInstance().isRecording)
            assertFalse(a.isFinishing)
            sound("tone 42")
        }
        assertEquals("tone 42", screen.getStringExtra("content"))
        assertEquals(Row("tone 42", "", true), rows().single())
        // A successful sound scan vibrates for 100 ms and starts exactly one player.
        assertEquals(100L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
    }

    private fun png(bitmap: Bitmap): Uri {
        // nanoTime keeps each picked file's name distinct within a run.
        val file = File(app.cacheDir, "pick${System.nanoTime()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun qr(text: String): Bitmap {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        return Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888).apply {
            // Turns the 300x300 ZXing bit matrix into pixels: set bits become black, clear bits
            // white.
            for (x in 0 until m.width) for (y in 0 until m.height) setPixel(x, y, if (m[x, y]) Color.BLACK else Color.WHITE)
        }
    }

    private fun pick(a: MultiCodeCaptureActivity, picture: Bitmap) {
        a.findViewById<View>(R.id.selectCode).performClick()
        // Answers the gallery request started by the click with RESULT_OK and the PNG's file URI.
        shadowOf(a).receiveResult(a.next(), Activity.RESULT_OK, Intent().setData(png(picture)))
    }

    @Test
    @Config(shadows = [RealImagesMedia::class])
    fun galleryPictureWithQrIsDispatchedAndOneWithoutIsIgnored() {
        val blank = open()
        pick(blank, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        // The picked picture is shown in the capture frame even when it holds no code.
        waitFor { blank.findViewById<ImageView>(R.id.captureRect).drawable is BitmapDrawable }
        assertFalse(blank.isFinishing)
        assertTrue(rows().isEmpty())

        val screen = scan { pick(it, qr("WIFI:S:Home;T:WPA;P:secret;;")) }
        assertEquals(WifiResultActivity::class.java.name, screen.component!!.className)
        // WifiInfo takes name, password, then type, so the order differs from the string's S, T,
        // P.
        assertEquals(WifiInfo("Home", "secret", "WPA"), screen.getSerializableExtra("wifi"))
        assertEquals(Row("WIFI:S:Home;T:WPA;P:secret;;", "", true), rows().single())
    }

    @Test
    fun offlineShowsTipAndSavesUrlUnreadWithDialogThatClosesScreen() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val a = open()
        assertEquals(a.getString(R.string.scan_warning_not_net_work), a.findViewById<TextView>(R.id.warningTip).text.toString())
        sound("https://example.com/x")
        waitFor { a.supportFragmentManager.findFragmentByTag("one_selection") != null }
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(a.isFinishing)
        // Offline, the URL is not opened. The row is kept unread, and the dialog's button closes
        // the scanner.
        assertEquals(Row("https://example.com/x", "", false), rows().single())
        val dialog = a.supportFragmentManager.findFragmentByTag("one_selection") as DialogFragment
        dialog.requireDialog().findViewById<View>(R.id.iSee).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun focusChangesKeepOneCaptureSweepAndClosingReleasesItAndTheNetworkListener() {
        // Gets utilcode's network-change receiver singleton through reflection, so its listener
        // set can be counted.
        val receiver = ReflectionHelpers.callStaticMethod<Any>(Class.forName("com.blankj.utilcode.util.NetworkUtils\$NetworkChangedReceiver"), "getInstance")
        val listeners = { ReflectionHelpers.getField<Set<*>>(receiver, "mListeners").size }
        // Baseline counts of listeners and running animations; destroying the scanner must bring
        // both back to these values.
        val before = listeners() to AnimationHandler.getAnimationCount()
        val scanner = Robolectric.buildActivity(MultiCodeCaptureActivity::class.java).setup()
        scanner.get().onWindowFocusChanged(true)
        val sweeps = AnimationHandler.getAnimationCount()
        scanner.get().onWindowFocusChanged(false)
        scanner.get().onWindowFocusChanged(true)
        // Losing and then regaining focus must not start a second sweep animation.
        assertEquals(sweeps, AnimationHandler.getAnimationCount())
        scanner.pause().stop().destroy()
        assertEquals(before, listeners() to AnimationHandler.getAnimationCount())
    }

    private fun swipe(a: Activity, fromX: Float, toX: Float) {
        // All three events share the down time t; only the event time moves on, 50 and 60 ms
        // later, at a fixed y of 400.
        val t = SystemClock.uptimeMillis()
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400f, 0))
        a.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 400f, 0))
        a.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 400f, 0))
    }

    @Test
    fun tabsAndSwipesSwitchSoundListeningAndToggleDrivesFlashlight() {
        val a = open()
        val sdk = SoundSdk.getInstance()
        val tabs = a.findViewById<TabLayout>(R.id.tabMode)
        assertTrue(sdk.isRecording)
        tabs.getTabAt(1)!!.select()
        assertFalse(sdk.isRecording)
        // A leftward swipe selects tab 0 and resumes sound listening. A rightward swipe leaves tab
        // 0 and stops listening.
        swipe(a, 300f, 100f)
        assertTrue(sdk.isRecording && tabs.selectedTabPosition == 0)
        swipe(a, 100f, 300f)
        assertFalse(sdk.isRecording || tabs.selectedTabPosition == 0)
        tabs.getTabAt(0)!!.select()
        assertTrue(sdk.isRecording)

        a.findViewById<View>(R.id.flushLight).performClick()
        assertTrue(a.scanManage.isOpenFlashlight)
        // Regaining window focus turns the flashlight off, unchecks the toggle and restores its
        // "open" label.
        a.onWindowFocusChanged(true)
        val light = a.findViewById<CheckBox>(R.id.flushLight)
        assertFalse(a.scanManage.isOpenFlashlight || light.isChecked)
        assertEquals(a.getString(R.string.scan_pg_light_open), light.text.toString())
    }
}
