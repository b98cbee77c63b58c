/*
 * Feeds scanned strings through CodeEventDispatcher, as the scanner does, and checks the screen
 * each kind of content opens: plain text, web pages, other links, contact cards and Wi-Fi details.
 * screenFor takes the intent the dispatcher starts from a bare host Activity and builds that
 * activity from it. Each screen therefore sees exactly the class and extras the dispatcher chose.
 */
package com.midevel.scan.view

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.midevel.scan.AppTest
import com.midevel.scan.R
import com.midevel.scan.dispatch.CodeEventDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ResultScreensTest : AppTest() {

    /** Dispatches scanned text from a screen, as the scanner does, and opens the screen it starts. */
    private fun screenFor(text: String): Activity {
        val scanner = Robolectric.buildActivity(Activity::class.java).setup().get()
        CodeEventDispatcher.dispatch(scanner, text)
        val intent = shadowOf(scanner).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun textScreenShowsContent() {
        val a = screenFor("just some text")
        assertEquals(TextActivity::class.java, a.javaClass)
        assertEquals("just some text", a.text(R.id.content))
    }

    @Test
    fun webScreenLoadsUrlFollowsTitleAndProgressAndSharesToBrowserOrWarnsOfMissingApp() {
        val a = screenFor("https://example.com/page") as WebActivity
        val web = a.findViewById<WebView>(R.id.web)
        assertEquals("https://example.com/page", shadowOf(web).lastLoadedUrl)
        // HTTPS pages may not load plain-HTTP content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        val chrome = shadowOf(web).webChromeClient
        // Calls the chrome client directly, as the WebView would, to check that the header and
        // progress bar follow it.
        chrome.onReceivedTitle(web, "Example page")
        assertEquals("Example page", a.text(R.id.headerTitle))
        chrome.onProgressChanged(web, 40)
        val bar = a.findViewById<ProgressBar>(R.id.progressBar)
        // Partial progress shows the bar at that value. Progress of 100 hides the bar with
        // INVISIBLE, so it keeps its layout space.
        assertEquals(View.VISIBLE to 40, bar.visibility to bar.progress)
        chrome.onProgressChanged(web, 100)
        assertEquals(View.INVISIBLE, bar.visibility)

        a.click(R.id.custom)
        val sheet = (a.supportFragmentManager.findFragmentByTag("share") as DialogFragment).requireDialog()
        sheet.findViewById<View>(R.id.share_browser).performClick()
        val browser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/page", browser.action to browser.dataString)

        // After this call, startActivity fails for intents that nothing resolves. The share
        // target's app is absent, so the screen must answer with the install toast.
        shadowOf(a.application).checkActivities(true)
        sheet.findViewById<View>(R.id.share_wechat).performClick()
        assertEquals(a.getString(R.string.make_sure_app_has_installed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun webScreenShowsOtherLinksAsScanned() {
        val web = screenFor("ftp://files.example.com/50%off#top").findViewById<WebView>(R.id.web)
        // A non-http link is not loaded as a URL but shown as page data, with the percent sign and
        // fragment passed through unchanged.
        assertEquals("ftp://files.example.com/50%off#top", shadowOf(web).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun contactScreenShowsCardRowsOpensUrlAndAddsContact() {
        // The card's URL has no scheme, to check that one is added before the link opens.
        val a = screenFor("MECARD:N:Ann Lee;TEL:555123;ADR:1 Main St;EMAIL:ann@example.com;ORG:Acme;URL:example.com;;")
        assertEquals("Ann Lee", a.text(R.id.contactName))
        val list = a.findViewById<RecyclerView>(R.id.contactView)
        // Laid out by hand so the RecyclerView creates its child rows.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val rows = (0 until list.childCount).map { i ->
            list.getChildAt(i).let { it.findViewById<TextView>(R.id.itemName).text.toString() to it.findViewById<TextView>(R.id.itemContent).text.toString() }
        }
        val s = { id: Int -> a.getString(id) }
        // The card gives four rows in this fixed order. The name sits in the header and the URL
        // has its own row, so neither appears in this list.
        assertEquals(listOf(s(R.string.contact_pg_item_tel) to "555123", s(R.string.contact_pg_item_add) to "1 Main St",
            s(R.string.contact_pg_item_email) to "ann@example.com", s(R.string.contact_pg_item_org) to "Acme"), rows)

        val urlRow = a.findViewById<View>(R.id.webUrl)
        assertEquals(View.VISIBLE, urlRow.visibility)
        assertEquals(s(R.string.contact_pg_item_url), urlRow.findViewById<TextView>(R.id.itemName).text.toString())
        val link = urlRow.findViewById<TextView>(R.id.itemContent)
        (link.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(link) }
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebActivity::class.java.name to "http://example.com", web.component!!.className to web.getStringExtra("web_url"))

        a.click(R.id.addContact)
        val insert = shadowOf(a).nextStartedActivity
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.action)
        // The insert intent prefills the new contact with the card's name and phone.
        assertEquals("Ann Lee" to "555123", insert.getStringExtra(ContactsContract.Intents.Insert.NAME) to insert.getStringExtra(ContactsContract.Intents.Insert.PHONE))
    }

    @Test
    fun wifiScreenShowsNetworkCopiesPasswordAndOpensSettings() {
        // The password contains a colon, and it must come through whole; fields end only at ';'.
        val a = screenFor("WIFI:S:Home Net;T:WPA;P:s3cret:x;;")
        assertEquals("Home Net" to "s3cret:x", a.text(R.id.wifiName) to a.text(R.id.wifiPass))
        a.click(R.id.copyPwd)
        assertEquals("s3cret:x", clipboard())
        assertEquals(a.getString(R.string.wifi_pwd_copied), ShadowToast.getTextOfLatestToast())
        a.click(R.id.openWifiSetting)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).nextStartedActivity.action)
    }
}
