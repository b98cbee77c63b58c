/*
 * Builds the splash screen through its whole start-up, checks that the push alias then reads
 * "empty", and checks that two seconds later it has started the home screen and is finishing.
 */
package com.midevel.scan.view

import cn.jpush.android.api.JPushInterface
import com.midevel.scan.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class StartTest : AppTest() {

    @Test
    fun splashOpensHomeAfterTwoSecondsAndClearsTheAliasWhenLoggedOut() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("empty", JPushInterface.getAlias())
        // Moves the main looper's clock on two seconds and runs each task that falls due in that
        // time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(HomePageActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
