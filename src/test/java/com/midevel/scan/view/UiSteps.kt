/*
 * Screen tests call these on an activity they built: a click runs the view's handler and then
 * drains the main looper, so posted work and fragment transactions finish before the next check,
 * while type only sets the text and runs nothing queued.
 */
package com.midevel.scan.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.midevel.scan.data.cache.ConfigPreferences
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Small steps the screen tests share: a user's taps and typing, and what they see. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun str(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

fun cfg(): ConfigPreferences = GlobalContext.get().get()

fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Null when no fragment has the tag; a fragment of another type makes the cast throw.
 */
fun FragmentActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

fun FragmentActivity.dialogView(tag: String, id: Int): View = dialog(tag)!!.requireDialog().findViewById(id)

fun FragmentActivity.tapDialog(tag: String, id: Int) { dialogView(tag, id).performClick(); idle() }

/**
 * Gives "139" and eight random digits, eleven in all (e.g. "13912345678"), new on each call.
 */
fun newMobile() = "139" + (10000000..99999999).random()

