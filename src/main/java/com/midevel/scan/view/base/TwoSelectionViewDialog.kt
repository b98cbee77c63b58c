/*
 * Shows a dialog with a left and a right button and an optional custom body layout. newInstance
 * stores the labels and ids in the fragment arguments. createViewIntoDialog inflates the shared
 * frame and sends both button clicks to this class. render then reads the arguments back to fill
 * in the text and inflate the body. A click goes to the listener set through
 * setOnSelectionListener, then the dialog closes.
 */
package com.midevel.scan.view.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.midevel.scan.R

class TwoSelectionViewDialog : BaseDialog(), View.OnClickListener {

    companion object{
        const val TAG = "two_selection_view"

        private const val BUTTON_N = "button_n"
        private const val BUTTON_P = "button_p"
        private const val LAYOUT_ID = "layout_id"
        private const val DYNAMIC_ID = "dynamic_id"
        private const val DYNAMIC_TEXT = "dynamic_text"

        /**
         * A layoutId of 0 means no body is inflated. dynamicId and dynamicText only take effect
         * when both are non-default and layoutId is non-zero.
         */
        fun newInstance(buttonNegative: String,buttonPositive: String,layoutId: Int,dynamicId: Int = 0,dynamicText: String = ""): TwoSelectionViewDialog {
            val bundle = Bundle()
            bundle.putString(BUTTON_N,buttonNegative)
            bundle.putString(BUTTON_P,buttonPositive)
            bundle.putInt(LAYOUT_ID,layoutId)
            bundle.putInt(DYNAMIC_ID,dynamicId)
            bundle.putString(DYNAMIC_TEXT,dynamicText)
            val dialog = TwoSelectionViewDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun createViewIntoDialog(): View {
        val base = View.inflate(context, R.layout.dialog_two_selection_base,null)
        base.findViewById<View>(R.id.left).setOnClickListener(this)
        base.findViewById<View>(R.id.right).setOnClickListener(this)
        return base
    }

    override fun render(view: View) {
        super.render(view)
        arguments?.let { bundle ->
            val buttonNegative = view.findViewById<TextView>(R.id.left)
            val buttonPositive = view.findViewById<TextView>(R.id.right)

            buttonNegative.text = bundle.getString(BUTTON_N,"")
            buttonPositive.text = bundle.getString(BUTTON_P,"")
            val layoutId = bundle.getInt(LAYOUT_ID,0)
            if (layoutId != 0) {
                val stub = view.findViewById<LinearLayout>(R.id.contentStub)

                // The body is added before the dynamic lookup below, so findViewById on the frame
                // can reach views inside the inflated layout.
                val viewStub = View.inflate(context, layoutId, null)
                stub.addView(viewStub)

                val dynamicId = bundle.getInt(DYNAMIC_ID,0)
                val dynamicText = bundle.getString(DYNAMIC_TEXT,"")
                if (dynamicText.isNotEmpty() && dynamicId != 0) {
                    // If the dynamicId cannot be found, the exception is caught and the text is
                    // skipped, so the rest of the dialog still renders.
                    try {
                        val dynamic = view.findViewById<TextView>(dynamicId)
                        dynamic.text = dynamicText
                    } catch (e: Exception) {
                    }
                }
            }

        }
    }

    private var listener:OnSelectionListener ?= null
    interface OnSelectionListener {
        fun onLeftSelect()
        fun onRightSelect()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.left -> listener?.onLeftSelect()
            R.id.right -> listener?.onRightSelect()
        }
        // Runs after either button, even when no listener is set.
        dismiss()
    }

    fun setOnSelectionListener(listener: OnSelectionListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the listener here keeps the destroyed dialog from holding a reference to the
        // caller.
        listener = null
    }

}
