/*
 * Shows the intro layout as a title-less screen, requesting the no-title feature before the base
 * onCreate runs.
 */
package com.midevel.scan.view

import android.os.Bundle
import android.view.Window
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity

class MidevelIntroActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.dialog_midevel_intro

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content view is set, so this has to come
        // before super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }
}
