/*
 * Shows content from a string passed in the intent inside a WebView and lets the user share that
 * string from a header button. onCreate reads the extra once and passes the same value to two
 * methods. initWeb either loads it as a URL or renders it as HTML. initHeader wires the button
 * that opens the share dialog. Each dialog button leads to a helper that starts another app and
 * shows a toast when no activity can take the intent. Back first walks the WebView history and
 * only leaves the screen when there is none.
 */
package com.midevel.scan.view

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity
import com.midevel.scan.ext.toast

class WebActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_web

    private fun showShareDialog(url: String) {
        val dialog = ShareCodeTextDialog()
        dialog.setOnShareClick(object : ShareCodeTextDialog.OnShareClick {
            override fun onClick(view: View) {
                // Button ids not listed here fall through and do nothing.
                when (view.id) {
                    R.id.share_wechat -> shareToWeChat(url)
                    R.id.share_qq -> shareToQQ(url)
                    R.id.share_browser -> shareToBrowser(url)
                }
            }
        })
        // showNow commits the fragment at once rather than scheduling the transaction.
        dialog.showNow(supportFragmentManager, "share")
    }

    /**
     * shareText throws when the target app is not installed, so the catch turns that into a toast.
     */
    private fun shareToWeChat(url: String) {
        try {
            shareText(url, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        } catch (e: Exception) {
            toast(getString(R.string.make_sure_app_has_installed))
        }
    }

    private fun shareToQQ(url: String) {
        try {
            shareText(url, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
        } catch (e: Exception) {
            toast(getString(R.string.make_sure_app_has_installed))
        }
    }

    /**
     * The explicit component means the intent can reach only that one activity, never a chooser. A
     * missing app makes startActivity throw, which every caller catches.
     */
    private fun shareText(url: String, pkg: String, clz: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)
        val cn = ComponentName(pkg, clz)
        // Assigning flags replaces any flags already set rather than adding to them.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.component = cn
        startActivity(intent)
    }

    private fun shareToBrowser(url: String) {
        try {
            // Any app that handles ACTION_VIEW for the parsed URI may open it. With none
            // installed, the catch shows the toast.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            toast(getString(R.string.make_sure_app_has_installed))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, which does not start with "http". It therefore
        // takes the HTML branch and renders an empty page.
        val url = intent.getStringExtra(WEB_URL) ?: ""
        initWeb(url)
        initHeader(url)
    }

    private fun initHeader(url: String) {
        findViewById<ImageButton>(R.id.back).setOnClickListener { finish() }
        findViewById<ImageButton>(R.id.custom).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.custom).setImageResource(R.drawable.title_icon_more)
        findViewById<ImageButton>(R.id.custom).setOnClickListener { showShareDialog(url) }
    }

    private fun initWeb(url: String) {
        findViewById<WebView>(R.id.web).webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load the link itself, while true tells it the
            // activity handled the link.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url == null) {
                    return false
                }
                // Both http and https links match this prefix and stay in the WebView. Other
                // schemes, such as a tel: link, are handed to an external app.
                if (url.startsWith("http")) {
                    return false
                }
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (ignored: Exception) {
                }
                // True is returned even when no app could open the link, so the WebView never
                // tries to load that scheme itself.
                return true
            }
        }
        findViewById<WebView>(R.id.web).settings.apply {
            javaScriptEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            blockNetworkImage = false
        }
        // Only http-prefixed strings get the chrome client, so title and progress updates happen
        // only for real page loads.
        if (url.startsWith("http")) {
            findViewById<WebView>(R.id.web).webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String?) {
                    super.onReceivedTitle(view, title)
                    // Each title the page reports replaces the header text, including a null
                    // title.
                    findViewById<TextView>(R.id.headerTitle).text = title
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // At 100 the bar is hidden but keeps its layout space. A value such as 40
                    // shows the bar and sets it to 40.
                    if (newProgress == 100) {
                        findViewById<ProgressBar>(R.id.progressBar).visibility =
                            View.INVISIBLE
                    } else {
                        // The visibility is checked first, so it is set only when the bar is not
                        // already visible.
                        if (findViewById<ProgressBar>(R.id.progressBar).visibility != View.VISIBLE) {
                            findViewById<ProgressBar>(R.id.progressBar).visibility =
                                View.VISIBLE
                        }
                        findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                    }
                }
            }
            findViewById<WebView>(R.id.web).loadUrl(url)
        } else {
            // The string itself is rendered as HTML with no base URL. For example, "<b>hi</b>"
            // shows bold text.
            findViewById<WebView>(R.id.web).loadDataWithBaseURL(null, url, "text/html", "UTF-8", null)
            // Without a support action bar the safe call skips this, and the raw string is not
            // shown as a title.
            supportActionBar?.title = url
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home item closes the screen outright, without walking the WebView
            // history.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Earlier pages in the WebView are revisited one at a time before the activity itself
        // handles back.
        if (findViewById<WebView>(R.id.web).canGoBack()) {
            findViewById<WebView>(R.id.web).goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val WEB_URL = "web_url"
    }
}
