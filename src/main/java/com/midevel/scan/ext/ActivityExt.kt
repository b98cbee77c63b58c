/*
 * Adds shared helpers on Context and BaseActivity: one opens the app-private "config" preferences
 * file, and the others show a short toast.
 */
package com.midevel.scan.ext

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast

import com.midevel.scan.base.BaseActivity

fun Context.config(): SharedPreferences {
    return getSharedPreferences("config", Context.MODE_PRIVATE)
}

fun BaseActivity.toast(content: String) {
    // Builds the toast on the application context and sets its text after creation rather than
    // passing it to makeText.
    val toast = Toast.makeText(applicationContext, null, Toast.LENGTH_SHORT)
    toast.setText(content)
    toast.show()
}

fun Context.toast(content: String) {
    val toast = Toast.makeText(applicationContext, null, Toast.LENGTH_SHORT)
    toast.setText(content)
    toast.show()
}
