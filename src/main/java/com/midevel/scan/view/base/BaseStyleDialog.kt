/*
 * Same content steps as BaseDialog, but on a bottom sheet fragment. The subclass view becomes the
 * content and its container is made transparent. There is no render hook, so subclasses wire the
 * view inside createViewIntoDialog.
 */
package com.midevel.scan.view.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.midevel.scan.R

abstract class BaseStyleDialog : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TransBottomSheetDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        val v = createViewIntoDialog()
        dialog.setContentView(v)
        // The parent exists only once setContentView has run, so keep this order.
        val parent: View = v.parent as View
        parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
        return dialog
    }

    abstract fun createViewIntoDialog(): View
}
