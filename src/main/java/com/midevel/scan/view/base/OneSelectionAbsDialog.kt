/*
 * Adds a single-listener slot to BaseDialog for one-button dialogs; subclasses invoke it, and
 * onDestroy clears it.
 */
package com.midevel.scan.view.base

abstract class OneSelectionAbsDialog : BaseDialog() {

    protected var listener: OnIseeClickListener? = null

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    interface OnIseeClickListener {
        fun iSee()
    }

    fun setOnIseeClickListener(listener: OnIseeClickListener) {
        this.listener = listener
    }

}
