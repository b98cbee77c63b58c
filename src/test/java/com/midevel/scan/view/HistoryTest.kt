/*
 * Tests the history list and detail screens under Robolectric. Rows are written straight into the
 * Koin-provided database before the activity is built, so the screen loads them during setup. Each
 * test then checks rendered text, started intents, the clipboard, toasts and the table itself.
 * list() waits for the adapter count and lays the RecyclerView out by hand, because view holders
 * exist only for laid-out positions and row() would hit a null holder otherwise.
 */
package com.midevel.scan.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.midevel.scan.AppTest
import com.midevel.scan.R
import com.midevel.scan.data.cache.AppDatabase
import com.midevel.scan.data.cache.History
import com.midevel.scan.dispatch.CodeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HistoryTest : AppTest() {

    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000. It moves a row into the previous
     * day's group.
     */
    private val day = 24 * 3600 * 1000L
    private val now = System.currentTimeMillis()

    /**
     * Inserts the rows through the DAO in argument order; the first test relies on this when it
     * reads rows().last().
     */
    private fun save(vararg rows: History) = GlobalContext.get().get<AppDatabase>().historyDao().run { rows.forEach { add(it) } }

    private fun Activity.copied() = assertEquals(getString(R.string.taost_has_copy_text), ShadowToast.getTextOfLatestToast())

    private fun list(a: Activity, size: Int): RecyclerView {
        val list = a.findViewById<RecyclerView>(R.id.historysView)
        // Waits until the load reaches the expected count before measuring, so the layout binds
        // the real items.
        waitFor { list.adapter!!.itemCount == size }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return list
    }

    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView

    private fun RecyclerView.text(i: Int) = row(i).findViewById<TextView>(R.id.history_content).text.toString()

    @Test
    fun listGroupsByDayTapReopensAndMarksReadLongPressCopiesDeleteAllEmpties() {
        save(History(content = "old note", createAt = Date(now - day)),
            History(content = "first", createAt = Date(now - 1000)),
            History(content = "https://example.com/h", createAt = Date(now), code = CodeType.WebUrl, isRead = false))
        val a = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = list(a, 5)
        val f = SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault())
        // Three rows make five items: one date header per day with the newest day first, and under
        // each header its rows newest first. The unread URL row shows the check-result label
        // instead of its content.
        assertEquals(listOf(f.format(Date(now)), a.getString(R.string.item_history_check_result), "first", f.format(Date(now - day)), "old note"),
            (0 until 5).map { list.text(it).lines().first() })
        assertEquals(View.GONE, a.findViewById<View>(R.id.emptyHistory).visibility)

        list.row(1).performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebActivity::class.java.name to "https://example.com/h", web.component!!.className to web.getStringExtra("web_url"))
        // The URL row was saved last, so it is last by id; the tap has marked it read in the
        // table.
        assertEquals(Row("https://example.com/h", "", true), rows().last())
        // Marking the row read reloads the list, so the layout is redone inside the condition
        // until row 1 is rebound and shows the URL itself.
        waitFor { list.adapter!!.itemCount == 5 && list.run { measure(0, 0); layout(0, 0, 1000, 3000); text(1) } == "https://example.com/h" }

        // Position 3 is yesterday's date header, which copies nothing and so raises no toast.
        list.row(3).performLongClick()
        assertNull(lastToast())
        list.row(4).performLongClick()
        assertEquals("old note", clipboard())
        a.copied()

        // The header button opens the two-choice dialog, and its right button confirms deleting
        // every row.
        a.findViewById<View>(R.id.custom).performClick()
        (a.supportFragmentManager.findFragmentByTag("two_selection_view") as DialogFragment).requireDialog()
            .findViewById<View>(R.id.right).performClick()
        assertTrue(rows().isEmpty())
        waitFor { a.findViewById<View>(R.id.emptyHistory).visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun detailShowsContentTapMarksReadAndReopensLongPressCopies() {
        // Saved first so that the row this extra describes is in the table when the tap marks it
        // read.
        val history = History(id = 7, content = "plain words", code = CodeType.PlainText, isRead = false)
        save(history)
        val a = Robolectric.buildActivity(HistoryDetailActivity::class.java, Intent().putExtra("history", history)).setup().get()
        val content = a.findViewById<TextView>(R.id.content)
        assertEquals("plain words", content.text.toString())
        content.performClick()
        assertEquals(Row("plain words", "", true), rows().single())
        assertEquals("plain words", shadowOf(a).nextStartedActivity.getStringExtra("content"))
        content.performLongClick()
        assertEquals("plain words", clipboard())
        a.copied()
    }
}
