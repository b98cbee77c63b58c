/*
 * One-button dialog that hosts a layout chosen by the caller. newInstance stores the button label,
 * a layout resource, an optional target view id with its text, and a flag. render sets the button,
 * inflates the layout into contentStub and writes the text into the target view. It then passes
 * the whole view to the ViewRenderListener so callers can wire the custom content, which means the
 * listener must be set before the dialog view is created.
 */
package com.midevel.scan.view.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.midevel.scan.R

open class OneSelectionViewDialog : OneSelectionAbsDialog(), View.OnClickListener {

    /**
     * Called once at the end of render, after the arguments have been applied.
     */
    private var viewListener: ViewRenderListener? = null

    companion object {
        private const val BUTTON = "button_p"
        private const val LAYOUT_ID = "layout_id"
        private const val DYNAMIC_ID = "dynamic_id"
        private const val DYNAMIC_TEXT = "dynamic_text"
        private const val INTECEPT_BOTTOM = "intecept_bottom"
        const val TAG = "one_selection_view"

        /**
         * The text is applied only when both dynamicId and dynamicText differ from their defaults.
         * intecepButton true leaves the button without this class's click handler.
         */
        fun newInstance(
            button: String,
            @LayoutRes layoutId: Int,
            @IdRes dynamicId: Int = 0,
            dynamicText: String = "",
            intecepButton: Boolean = false,
        ): OneSelectionViewDialog {
            val bundle = Bundle().apply {
                putString(BUTTON, button)
                putInt(LAYOUT_ID, layoutId)
                putInt(DYNAMIC_ID, dynamicId)
                putString(DYNAMIC_TEXT, dynamicText)
                putBoolean(INTECEPT_BOTTOM, intecepButton)
            }
            return OneSelectionViewDialog().apply {
                arguments = bundle
            }
        }
    }

    override fun createViewIntoDialog(): View {
        return View.inflate(context, R.layout.dialog_one_selection_view, null)
    }

    override fun render(v: View) {
        super.render(v)
        arguments?.run {
            val iSeeView = v.findViewById<TextView>(R.id.iSee)
            iSeeView.text = getString(BUTTON, "")
            // When the flag is set, a tap on the button neither dismisses nor reaches iSee unless
            // the render listener attaches its own handler.
            if (!getBoolean(INTECEPT_BOTTOM)) {
                iSeeView.setOnClickListener(this@OneSelectionViewDialog)
            }
            val layoutId = getInt(LAYOUT_ID, 0)
            if (layoutId != 0) {
                val stub = v.findViewById<LinearLayout>(R.id.contentStub)
                // Inflated without a parent, so the root's layout attributes are not resolved
                // against contentStub.
                stub.addView(View.inflate(context, layoutId, null))
                val dynamicId = getInt(DYNAMIC_ID, 0)
                val dynamicText = getString(DYNAMIC_TEXT, "")
                // Example: a dynamicId naming a TextView in the custom layout plus dynamicText
                // "OK" puts "OK" into that view; if either is left at its default, this step is
                // skipped.
                if (dynamicText.isNotEmpty() && dynamicId != 0) {
                    try {
                        // The search covers the whole dialog view, not just the custom layout. A
                        // missing view, or one that is not a TextView, throws and is caught here,
                        // leaving the text unset.
                        val dynamicTv = v.findViewById<TextView>(dynamicId)
                        dynamicTv.text = dynamicText
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // Reached even when arguments are absent.
        viewListener?.onViewRender(v)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iSee) {
            listener?.iSee()
        }
        dismiss()
    }

    interface ViewRenderListener {
        fun onViewRender(v: View)
    }

    fun setViewRenderListener(viewListener: ViewRenderListener) {
        this.viewListener = viewListener
    }
}
