/*
 * Shows saved scan history as a list grouped under per-day headers, backed by the history DAO.
 * onCreate builds the list and its click handlers first, then sets up the title bar. The observed
 * query of live entries rebuilds the sectioned data on every change and toggles the empty view and
 * the delete button. Tapping an entry dispatches its content again and marks it read, and a long
 * press copies it. The title's delete button opens a confirm dialog that clears the table and
 * empties the list.
 */
package com.midevel.scan.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.midevel.scan.R
import com.midevel.scan.base.BaseActivity
import com.midevel.scan.data.cache.AppDatabase
import com.midevel.scan.dispatch.CodeEventDispatcher
import com.midevel.scan.ext.toast
import com.midevel.scan.view.base.TwoSelectionViewDialog
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale

class HistoryActivity : BaseActivity() {

    /**
     * The day key used for grouping is the date plus the locale's short weekday name, so two
     * entries share a header only when both parts match.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault())

    /**
     * Holds the day keys that already have a header in the current rebuild. It is cleared at the
     * start of each observer pass, so every update gets a full set of headers.
     */
    private val daySet = hashSetOf<String>()

    private val appDatabase: AppDatabase by inject()

    override fun getContentView(): Int = R.layout.activity_history

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        renderHistory()
        renderTitle()
    }

    private fun renderTitle() {
        findViewById<ImageButton>(R.id.back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.headerTitle).setText(R.string.home_pg_history_title_records)
        // The delete button starts out visible here. The observer later hides it when the list is
        // empty, and observed data arrives only once the activity is started, so the observer's
        // setting is the one the user sees.
        findViewById<ImageButton>(R.id.custom).apply {
            visibility = View.VISIBLE
        }
        findViewById<ImageButton>(R.id.custom).setImageResource(R.drawable.title_icon_delete)
        findViewById<ImageButton>(R.id.custom).setOnClickListener {
            showDeleteDialog()
        }
    }

    private fun showDeleteDialog() {
        val cancel = getString(R.string.cancel)
        val sure = getString(R.string.sure)
        TwoSelectionViewDialog.newInstance(
            cancel,
            sure,
            R.layout.dialog_layout_clear_history
        ).apply {
            // Only the right (confirm) choice deletes anything; the left choice has an empty
            // handler.
            setOnSelectionListener(
                object : TwoSelectionViewDialog.OnSelectionListener {
                    override fun onLeftSelect() {}

                    override fun onRightSelect() {
                        deleteHistory()
                    }
                })
        }.showNow(supportFragmentManager, "two_selection_view")
    }

    /**
     * Clears the table through the DAO and empties the adapter at once, rather than waiting for
     * the observer to deliver an empty list.
     */
    private fun deleteHistory() {
        appDatabase.historyDao().deleteAll()
        val historysView = findViewById<RecyclerView>(R.id.historysView)
        val adapter = historysView.adapter as HistoryAdapter
        adapter.setNewData(null)
        adapter.notifyDataSetChanged()
    }

    private fun renderHistory() {
        val historysView = findViewById<RecyclerView>(R.id.historysView)
        val empty = findViewById<View>(R.id.emptyHistory)
        // The adapter starts out empty; real rows arrive only through the observer below.
        val data = Collections.emptyList<HistorySection>()
        val adapter = HistoryAdapter(R.layout.item_scan_history, R.layout.item_scan_date, data)
        historysView.layoutManager = LinearLayoutManager(this)
        historysView.adapter = adapter
        adapter.notifyDataSetChanged()
        adapter.setOnItemClickListener { adapter, view, position ->
            adapter as HistoryAdapter
            val historySection = adapter.getItem(position)
            val t = historySection?.t
            // Header rows carry no history, so only content rows dispatch.
            if (historySection != null && historySection.isHeader.not() && t != null) {
                CodeEventDispatcher.dispatch(view.context, t.content)
                // A null isRead is left untouched; only an explicit false is flipped to true and
                // saved.
                if (t.isRead != null && t.isRead.not()) {
                    historySection.t = t.copy(isRead = true)
                    appDatabase.historyDao().update(historySection.t!!)
                }
            }
        }
        adapter.setOnItemLongClickListener { adapter, view, adapterPosition ->
            adapter as HistoryAdapter
            val historySection = adapter.getItem(adapterPosition)
            if (historySection != null) {
                if (!historySection.isHeader && historySection.t != null) {
                    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                        .setPrimaryClip(ClipData.newPlainText("text", historySection.t!!.content))
                    toast(getString(R.string.taost_has_copy_text))
                }
            }
            // Returning true consumes the long press, so the item click does not also fire.
            true
        }

        appDatabase.historyDao().getAllAlive()
            .observe(this, Observer { histories ->
                empty.visibility = if (histories.isEmpty()) View.VISIBLE else View.GONE
                findViewById<ImageButton>(R.id.custom).visibility =
                    if (histories.isEmpty()) View.INVISIBLE else View.VISIBLE
                daySet.clear()
                val newData = arrayListOf<HistorySection>()
                // A header is added the first time a day key is seen, just before that day's first
                // entry. For example, entries A and B on day D1 and then C on D2 give [D1, A, B,
                // D2, C]. Groups stay together only if the query returns entries in date order.
                for (history in histories) {
                    val day = dateFormatter.format(history.createAt)
                    if (daySet.contains(day).not()) {
                        daySet.add(day)
                        newData.add(HistorySection(true, day))
                    }
                    newData.add(HistorySection(history))
                }
                adapter.setNewData(newData)
            })
    }

}
