/*
 * Builds a DialogFragment whose content comes from a subclass: onCreateDialog asks
 * createViewIntoDialog for a view, installs it, makes the container behind it transparent, then
 * passes the view to render so subclasses can fill it.
 */
package com.midevel.scan.view.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.midevel.scan.R

abstract class BaseDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because the style must be in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.TransBottomSheetDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        val v = createViewIntoDialog()
        dialog.setContentView(v)
        // The view only has a parent after setContentView, so this cast must stay after that call.
        val parent: View = v.parent as View
        parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
        render(v)
        return dialog
    }

    open fun render(v: View) {

    }

    abstract fun createViewIntoDialog(): View
}
