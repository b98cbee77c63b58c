/*
 * Checks VrTree's boxed output for tag T as ShadowLog records it. A short message gives five
 * lines: caller frames, the message line and a closing border. Long text splits at newlines and
 * into chunks. wtf emits only its message line, at assert level.
 */
package com.midevel.scan.debug

import android.util.Log
import com.midevel.scan.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

// Not named VrTreeTest: VrTree drops frames whose class name contains its own.
class LogTreeTest : AppTest() {

    /**
     * App plants its own VrTree at startup; uprooting first keeps that tree from doubling each
     * line.
     */
    @Before
    fun plant() {
        Timber.uprootAll()
        Timber.plant(VrTree())
    }

    private fun logs() = ShadowLog.getLogsForTag("T")

    @Test
    fun shortMessageHasCallerFramesAndClosingLine() {
        Timber.tag("T").d("hi")
        val m = logs().map { it.msg }
        assertEquals(5, m.size)
        assertTrue(m[2], m[2].contains("LogTreeTest.shortMessage"))
        assertEquals(" ║ hi", m[3])
        assertTrue(m[4].startsWith(" ╚═"))
    }

    @Test
    fun longMessageSplitsAtNewlinesAndIntoChunks() {
        Timber.tag("T").d("a".repeat(5000) + "\nb")
        val m = logs().map { it.msg }.filter { '(' !in it }
        // 5000 a's split into 3990 and 1010 characters, then b follows from after the newline;
        // frame lines, which contain '(', are filtered out first.
        assertEquals(listOf(" ║ " + "a".repeat(3990), " ║ " + "a".repeat(1010), " ║ b"), m.dropLast(1))
        assertTrue(m.last().startsWith(" ╚═"))
    }

    @Test
    fun assertGoesToWtfAlone() {
        ShadowLog.setWtfIsFatal(true) // only Log.wtf throws
        assertThrows(Exception::class.java) { Timber.tag("T").wtf("x") }
        assertEquals(listOf(Log.ASSERT to " ║ x"), logs().map { it.type to it.msg })
    }
}
