/*
 * Shows a string passed in the intent as plain text, with a back button that behaves like the
 * system back key.
 */
package com.midevel.scan.view

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity

class TextActivity : BaseActivity() {
    companion object {
        const val CONTENT = "content"
    }
    override fun getContentView(): Int = R.layout.activity_text

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageButton>(R.id.back).setOnClickListener { onBackPressed() }
        val textView = findViewById<TextView>(R.id.content)
        // A missing extra becomes an empty string, so the screen shows blank text instead of
        // failing.
        textView.text = intent.getStringExtra(CONTENT) ?: ""
    }
}
