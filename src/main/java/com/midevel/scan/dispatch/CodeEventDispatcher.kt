/*
 * Turns a scanned result into an Activity launch: the type of a CodeActionEntry picks both the
 * target screen and the single extra the Intent carries.
 */
package com.midevel.scan.dispatch

import android.content.Context
import android.content.Intent
import com.midevel.scan.view.ContactActivity
import com.midevel.scan.view.TextActivity
import com.midevel.scan.view.WebActivity
import com.midevel.scan.view.WifiResultActivity
import java.io.Serializable

object CodeEventDispatcher {

    /**
     * Raw strings are classified by TypeMatcher first, then routed like a prebuilt entry.
     */
    fun dispatch(context: Context, oriData: String) {
        dispatch(context, TypeMatcher.recognition(oriData))
    }

    fun dispatch(context: Context, event: CodeActionEntry) {
        val intent = Intent()
        // PlainText and Unknown both fall to the else branch, which sends oriBody rather than
        // content.
        val cls = when (event.type) {
            CodeType.Card -> {
                // The contact may be null, so the cast selects the nullable Serializable overload
                // of putExtra.
                intent.putExtra("contact_info", event.contact as Serializable?)
                ContactActivity::class.java
            }
            CodeType.WebUrl -> {
                intent.putExtra("web_url", event.content)
                WebActivity::class.java
            }
            CodeType.WiFi -> {
                intent.putExtra("wifi", event.wifi as Serializable?)
                WifiResultActivity::class.java
            }
            else -> {
                intent.putExtra("content", event.oriBody)
                TextActivity::class.java
            }
        }
        intent.setClass(context, cls)
        context.startActivity(intent)
    }
}
