/*
 * Bottom-sheet menu for sharing code text, with WeChat, QQ and browser buttons. All three buttons
 * go to this dialog's onClick, which passes the tapped view to the listener set through
 * setOnShareClick and then hides the sheet. The cancel button always hides the sheet.
 */
package com.midevel.scan.view

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.midevel.scan.R
import com.midevel.scan.view.base.BaseStyleDialog

/**
 * 创建分享文本内容的菜单dialog
 */
class ShareCodeTextDialog : BaseStyleDialog(), View.OnClickListener {
    companion object {
        const val SHARE = "share"
    }

    private var onShareClick: OnShareClick? = null

    /**
     * Callers tell the targets apart by the id of the view they get.
     */
    interface OnShareClick {
        fun onClick(v: View)
    }

    override fun createViewIntoDialog(): View {
        val contentView = View.inflate(context, R.layout.dialog_bottom_share, null)
        contentView.findViewById<View>(R.id.share_wechat).setOnClickListener(this)
        contentView.findViewById<View>(R.id.share_qq).setOnClickListener(this)
        contentView.findViewById<View>(R.id.share_browser).setOnClickListener(this)
        contentView.findViewById<View>(R.id.cancel).setOnClickListener {
            (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        return contentView
    }

    /**
     * With no listener set, a share tap does nothing and the sheet stays open. The listener must
     * be set before the user taps.
     */
    override fun onClick(v: View) {
        onShareClick?.let {
            it.onClick(v)
            (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

    }

    fun setOnShareClick(onShareClick: OnShareClick) {
        this.onShareClick = onShareClick
    }
}
