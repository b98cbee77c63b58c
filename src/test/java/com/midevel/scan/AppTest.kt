package com.midevel.scan

import android.os.Looper
import midevelserver.MidevelServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import timber.log.Timber

/**
 * Each test gets the app as it starts (App with its Koin modules), a host that plays any sound,
 * and the server replacement on loopback, to which the base URL setting points.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ToastTextSetAfter::class])
abstract class AppTest {

    companion object {
        val server: MidevelServer by lazy {
            MidevelServer.start(0).also { System.setProperty("midevel.base_url", it.baseUrl()) }
        }
    }

    @Before
    fun host() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        server
    }

    @After
    fun stopApp() {
        stopKoin()
        Timber.uprootAll()
    }

    /** Runs the main looper until the condition holds, while requests finish on other threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }
}
