/*
 * One-button dialog built from arguments. newInstance packs an image resource, a title, an
 * optional description and a button label into a Bundle, and render reads them back into the
 * inflated layout. Because the content lives in fragment arguments, it survives recreation.
 * Tapping the button calls the listener's iSee and then dismisses.
 */
package com.midevel.scan.view.base

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.midevel.scan.R

class OneSelectionDialog : OneSelectionAbsDialog(), View.OnClickListener {

    companion object {
        private const val PLACE_HOLDER = "place_holder"
        private const val TITLE = "title"
        private const val DESCRIPTION = "description"
        private const val BUTTON_TEXT = "button_text"
        const val TAG = "one_selection"

        /**
         * description may be null; getString with a default reads it back as empty, so the
         * description stays hidden.
         */
        fun newInstance(
            placeHolder: Int,
            title: String,
            description: String?,
            button: String
        ): OneSelectionDialog {
            val bundle = Bundle().apply {
                putInt(PLACE_HOLDER, placeHolder)
                putString(TITLE, title)
                putString(DESCRIPTION, description)
                putString(BUTTON_TEXT, button)
            }
            return OneSelectionDialog().apply {
                arguments = bundle
            }
        }
    }

    override fun createViewIntoDialog(): View {
        return View.inflate(context, R.layout.dialog_one_selection, null)
    }

    /**
     * Every click dismisses, and only a click on the iSee view also notifies the listener.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.iSee) {
            listener?.iSee()
        }
        dismiss()
    }

    override fun render(v: View) {
        super.render(v)
        // Without arguments, nothing is filled in and the button gets no click handler.
        arguments?.run {
            val placeHolder = getInt(PLACE_HOLDER, 0)
            val title = getString(TITLE, "")
            val description = getString(DESCRIPTION, "")
            val button = getString(BUTTON_TEXT, "")

            val contentImage = v.findViewById<ImageView>(R.id.contentImage)
            val titleView = v.findViewById<TextView>(R.id.title)
            val descriptionView = v.findViewById<TextView>(R.id.description)
            val iSee = v.findViewById<TextView>(R.id.iSee)
            // 0 means no image; the image view is then left as the layout defines it.
            if (placeHolder != 0) {
                contentImage.visibility = View.VISIBLE
                contentImage.setImageResource(placeHolder)
            }
            titleView.text = title
            iSee.text = button
            iSee.setOnClickListener(this@OneSelectionDialog)
            // An empty or null description leaves the description view untouched.
            if (description.isNotEmpty()) {
                descriptionView.visibility = View.VISIBLE
                descriptionView.text = description
            }
        }
    }
}
