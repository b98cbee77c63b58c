/*
 * Timber tree that writes each message to Android's Log, with up to three caller stack frames
 * above it and a closing line below it. The log method sends a short message in one call. A longer
 * message is cut at newlines and then into chunks of at most MAX_LOG_LENGTH characters.
 * printStackTrack prints the frames that getStackTraces collects after it skips native, Thread,
 * VrTree and Timber frames, so the frames shown belong to the code that logged.
 */
package com.midevel.scan.debug

import android.util.Log
import timber.log.Timber
import kotlin.math.min

class VrTree : Timber.DebugTree() {
    companion object {
        private const val MAX_LOG_LENGTH = 3990
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {

        // A message shorter than MAX_LOG_LENGTH goes out as a single line and returns early, so
        // the splitting loop below never runs.
        if (message.length < MAX_LOG_LENGTH) {

            // ASSERT goes through Log.wtf with no frames and no closing line.
            if(priority == Log.ASSERT) {
                Log.wtf(tag, " ║ $message")
            } else {
                printStackTrack(priority, tag);
                Log.println(priority, tag, " ║ $message")
                Log.println(
                    priority,
                    tag,
                    " \u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"
                )
            }
            return;
        }
        // Split by line, then ensure each line can fit into Log's maximum length.
        var i = 0
        val length = message.length
        // Each outer pass handles one line: newline is the index of the next '\n', or length when
        // none is left.
        while (i < length) {
            var newline = message.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            // Cuts the line into chunks, and the frames are printed again before every chunk; for
            // example, a 5000-character line with no newline gives parts 0..3990 and 3990..5000.
            do {
                val end = min(newline, i + MAX_LOG_LENGTH)
                val part = message.substring(i, end)

                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part)
                } else {
                    printStackTrack(priority, tag);
                    Log.println(priority, tag, " ║ $part");
                }
                i = end;
            } while (i < newline);
            // Steps past the '\n' so it is never printed; after the last line i ends up past
            // length and the loop stops.
            i++
        }
        // The closing line is printed once after all chunks, whatever the priority.
        Log.println(priority, tag, " \u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
    }

    /**
     * Prints the kept frames in reverse, so the outermost comes first and the frame nearest the
     * log call sits just above the message.
     */
    private fun printStackTrack(priority: Int, tag: String?) {
        val elements = getStackTraces()
        for (index in elements.size - 1 downTo 0) {
            val element = elements[index]
            Log.println(priority, tag, " ║ $element")
        }
    }

    /**
     * Walks the current thread's stack from the top and keeps the first three frames that are not
     * native and not from Thread, VrTree or Timber; any slot left unfilled stays null.
     */
    private fun getStackTraces(): Array<StackTraceElement?> {
        val thread = Thread.currentThread()
        val stackTraceElements = thread.stackTrace
        val elements = arrayOfNulls<StackTraceElement>(3)
        var index = 0;
        for (element in stackTraceElements) {
            if (!element.isNativeMethod
                && element.className != Thread::class.java.name
                && !element.className.contains(VrTree::class.java.name)
                && !element.className.contains(Timber::class.java.name)
            ) {
                // Returns as soon as a fourth qualifying frame turns up, because the array is
                // already full.
                if (index < elements.size) {
                    elements[index] = element
                    index++
                } else {
                    return elements
                }
            }
        }
        return elements

    }
}
