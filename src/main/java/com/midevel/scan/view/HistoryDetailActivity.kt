/*
 * Shows one History passed in the HISTORY intent extra: its cached picture, its content text and
 * actions on that text. Tapping the content marks an unread entry as read in the database and
 * dispatches the content again through CodeEventDispatcher. A long press copies the content to the
 * clipboard and shows a toast.
 */
package com.midevel.scan.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity
import com.midevel.scan.data.cache.AppDatabase
import com.midevel.scan.data.cache.History
import com.midevel.scan.data.cache.mapper.cachePath
import com.midevel.scan.dispatch.CodeEventDispatcher
import com.midevel.scan.ext.dp
import com.midevel.scan.ext.toast
import org.koin.android.ext.android.inject

class HistoryDetailActivity : BaseActivity() {

    private val appDatabase: AppDatabase by inject()

    companion object {
        // This is the intent extra key under which callers put the Serializable History.
        const val HISTORY = "history"
    }

    override fun getContentView(): Int = R.layout.activity_history_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageButton>(R.id.back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.headerTitle).setText(getString(R.string.his_detail_title))
        // The cast assumes the extra is present and holds a History.
        val history = intent.getSerializableExtra(HISTORY) as History
        val detailPic = findViewById<ImageView>(R.id.detailPic)
        Glide.with(this)
                .asBitmap()
                .apply(RequestOptions.bitmapTransform(RoundedCorners(6.dp)))
                .load(history.cachePath(this))
                .error(R.drawable.history_pg_item_icon_default)
                .into(detailPic)
        val content = findViewById<TextView>(R.id.content)
        content.text = history.content
        content.setOnClickListener {
            if (history.isRead != null && history.isRead.not()) {
                // Only the stored row is updated. The local history object keeps isRead false, so
                // each later tap writes the update again.
                appDatabase.historyDao().update(history.copy(isRead = true))
            }
            CodeEventDispatcher.dispatch(this, history.content)
        }
        content.setOnLongClickListener {
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("text", history.content))
            toast(getString(R.string.taost_has_copy_text))
            // Returning true consumes the long press, so the click handler does not also run.
            true
        }
    }

}
