/*
 * Binds the sectioned history list. Header rows show the day text. Content rows show either an
 * unread summary or the scanned content, plus a rounded thumbnail. Tapping the thumbnail opens
 * HistoryDetailActivity with the History passed as an extra, using a shared-element transition
 * when the row's context is an Activity.
 */
package com.midevel.scan.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.midevel.scan.R
import com.midevel.scan.data.cache.mapper.calImageName
import com.midevel.scan.ext.dp
import com.midevel.scan.ext.fullTime
import com.midevel.scan.util.CacheUtil

class HistoryAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<HistorySection>) :
        BaseSectionQuickAdapter<HistorySection, HistoryAdapter.HistoryViewHolder>(layoutResId, sectionHeadResId, data) {

    override fun convertHead(helper: HistoryViewHolder?, item: HistorySection?) {
        helper?.setText(R.id.history_content, item?.header)
    }

    override fun convert(helper: HistoryViewHolder?, item: HistorySection?) {
        item?.t?.let {
            // An explicit false isRead shows the check-result label and the scan time instead of
            // the content; true or null shows the content itself.
            helper?.setText(R.id.history_content,
                    if (it.isRead != null && !it.isRead)
                        getScanResult(helper.itemView.context, it.createAt.fullTime())
                    else {
                        it.content
                    })
        }
        helper?.run {
            val view = itemView.findViewById<ImageView>(R.id.historyIcon)
            // The thumbnail is looked up through CacheUtil from the converted History, with
            // corners rounded to 6dp. If loading fails, the default history icon is drawn.
            Glide.with(itemView)
                    .asBitmap()
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(6.dp)))
                    .error(R.drawable.history_pg_item_icon_default)
                    .load(CacheUtil.getHistoryImage(itemView.context, item?.t!!.calImageName()))
                    .into(view)
            view.setOnClickListener {
                item?.t?.let {
                    val intent = Intent(itemView.context, HistoryDetailActivity::class.java)
                    intent.putExtra(HistoryDetailActivity.HISTORY, it)
                    val context = itemView.context
                    // The scene transition needs an Activity. The icon is paired with the name
                    // history_icon so the detail screen can animate from it; otherwise the detail
                    // screen starts without a transition.
                    if (context is Activity) {
                        itemView.context.startActivity(intent, ActivityOptionsCompat
                                .makeSceneTransitionAnimation(context, Pair.create(view, "history_icon"))
                                .toBundle())
                    } else {
                        itemView.context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Returns two lines: the check-result label, then the check-time string filled in with the
     * given time.
     */
    private fun getScanResult(context: Context, time: String): String {
        return "${context.getString(R.string.item_history_check_result)}\n${context.getString(R.string.item_history_check_time, time)}"
    }

    inner class HistoryViewHolder(view: View) : BaseViewHolder(view)
}
