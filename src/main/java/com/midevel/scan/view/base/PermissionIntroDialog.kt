/*
 * Permission explanation dialog. render uses SpanUtils to format a bold heading and a description
 * into the title view. It then builds a TextView describing camera and audio use, with an icon,
 * and inserts it into the layout before its last child. The iSee button reports through the
 * inherited listener, and every click on this class dismisses the dialog.
 */
package com.midevel.scan.view.base

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.midevel.scan.R
import com.midevel.scan.ext.getDp

class PermissionIntroDialog : OneSelectionAbsDialog(), View.OnClickListener {


    override fun createViewIntoDialog(): View {
        return View.inflate(context, R.layout.dialog_permission_intro, null)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iSee) {
            listener?.iSee()
        }
        dismiss()
    }

    override fun render(v: View) {
        super.render(v)
        v.findViewById<Button>(R.id.iSee).setOnClickListener(this)
        val title = v.findViewById<TextView>(R.id.introPermission)
        val layout = v.findViewById<LinearLayout>(R.id.layout)
        // Start alignment follows text direction, so the text aligns right in right-to-left
        // locales.
        title.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

        // The heading is on its own line at 20 and the description at 14, both in TITLE_COLOR; the
        // true flag makes the sizes sp.
        SpanUtils.with(title)
            .appendLine(getString(R.string.dialog_permission_intro_open))
            .setForegroundColor(Color.parseColor(TITLE_COLOR))
            .setFontSize(20, true)
            .setBold()
            .append(getString(R.string.dialog_permission_intro_desc))
            .setForegroundColor(Color.parseColor(TITLE_COLOR))
            .setFontSize(14, true).create()


        // Example: with three children, the index is 2, so the item lands just ahead of the last
        // child. With no children, the index is -1, and addView appends.
        val item = createPermissionItem()
        // Insert the permission item just before the last child
        layout.addView(item, layout.childCount - 1)
    }

    /**
     * Built in code rather than inflated. The value 8, passed through getDp, sets both the gap to
     * the icon and the top and bottom padding.
     */
    private fun createPermissionItem(): TextView {
        val textView = TextView(context)
        // Resolved with a fresh theme created from resources, not with the dialog's theme.
        val img = resources.getDrawable(R.drawable.dialog_permission_media, resources.newTheme())
        textView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        textView.compoundDrawablePadding = getDp(8)
        textView.setPaddingRelative(0, getDp(8), 0, getDp(8))
        // The relative form puts the icon at the start edge: left in left-to-right text and right
        // in right-to-left text.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            img,
            null,
            null,
            null
        )
        // Two-tone text: a bold 14sp label in TITLE_COLOR, then a 12sp explanation in
        // DESCRIPTION_COLOR.
        SpanUtils.with(textView)
            .appendLine(getString(R.string.dialog_permission_camera_audio))
            .setFontSize(14, true)
            .setForegroundColor(Color.parseColor(TITLE_COLOR))
            .setBold()
            .append(getString(R.string.dialog_permission_camera_audio_for))
            .setForegroundColor(Color.parseColor(DESCRIPTION_COLOR))
            .setFontSize(12, true).create()
        return textView
    }

    companion object {
        const val TAG = "permission"
        /**
         * These hex strings are parsed by Color.parseColor each time the spans are built.
         */
        const val TITLE_COLOR = "#333333"
        const val DESCRIPTION_COLOR = "#999999"
    }
}
