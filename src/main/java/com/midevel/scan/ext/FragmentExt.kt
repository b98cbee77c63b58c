/*
 * Shows a short toast from a fragment, doing nothing when it is detached.
 */
package com.midevel.scan.ext

import android.widget.Toast

import androidx.fragment.app.Fragment

fun Fragment.toast(content: String) {
    context?.let {
        Toast.makeText(it, content, Toast.LENGTH_SHORT).show()
    }
}
