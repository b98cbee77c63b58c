/*
 * Shows a loading indicator dialog. onCreateDialog inflates the layout and starts the progress
 * bar, and onDismiss hides it. A callback registered through doOnCancel runs only when the dialog
 * is cancelled, not on a plain dismiss.
 */
package com.midevel.scan.view.base

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.DialogFragment
import com.midevel.scan.R

class LoadingDialog : DialogFragment() {

    /**
     * Assigned in onCreateDialog and read in onDismiss, so the dialog must have been created
     * first.
     */
    private lateinit var loading: ContentLoadingProgressBar
    private var loadingDismiss: (() -> Unit)? = null

    companion object {
        internal const val TAG = "loading"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.GlobalLoadingDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)

        val v = View.inflate(context, R.layout.dialog_loading, null)
        dialog.setContentView(v)

        loading = v.findViewById(R.id.loading)
        loading.show()

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        loading.hide()
    }

    /**
     * Holds one callback; a later call replaces the earlier one.
     */
    internal fun doOnCancel(dismiss: () -> Unit) {
        this.loadingDismiss = dismiss
    }

    /**
     * Runs on cancellation, such as a back press; nothing happens if doOnCancel was never called.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        this.loadingDismiss?.invoke()
    }
}
