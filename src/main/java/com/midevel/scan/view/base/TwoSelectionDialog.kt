/*
 * Two-button choice dialog. createViewIntoDialog wires the left and right views to this class, and
 * onClick reports which one was tapped to the OnSelectionListener before dismissing. onDestroy
 * drops the listener, so a recreated instance needs it set again.
 */
package com.midevel.scan.view.base

import android.view.View
import com.midevel.scan.R

class TwoSelectionDialog : BaseDialog(), View.OnClickListener {


    private var listener: OnSelectionListener? = null

    companion object {
        const val TAG = "two_selection"
    }

    override fun createViewIntoDialog(): View {
        val view = View.inflate(context, R.layout.dialog_two_selection, null)
        view.findViewById<View>(R.id.left).setOnClickListener(this)
        view.findViewById<View>(R.id.right).setOnClickListener(this)
        return view
    }

    /**
     * Clicks on any other view only dismiss.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.left) {
            listener?.onLeftSelect()
        } else if (v?.id == R.id.right) {
            listener?.onRightSelect()
        }
        dismiss()
    }

    interface OnSelectionListener {
        fun onLeftSelect()
        fun onRightSelect()
    }

    fun setOnSelectionListener(listener: OnSelectionListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }
}
