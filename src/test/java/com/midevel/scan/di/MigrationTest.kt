/*
 * Creates a version 1 History table by hand with one row, then gets the database from Koin so Room
 * migrates it to version 2. It checks that the row reads back with id 1, Date(5), type Unknown, an
 * empty image name and read set to true.
 */
package com.midevel.scan.di

import android.database.sqlite.SQLiteDatabase
import com.midevel.scan.AppTest
import com.midevel.scan.data.cache.AppDatabase
import com.midevel.scan.data.cache.History
import com.midevel.scan.dispatch.CodeType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import java.util.Date

class MigrationTest : AppTest() {

    @Test
    fun version1RowReadsBackAfterMigration() {
        val file = RuntimeEnvironment.getApplication().getDatabasePath("scan")
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE History (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, content TEXT NOT NULL, createAt INTEGER NOT NULL)")
            execSQL("INSERT INTO History (content, createAt) VALUES ('hi', 5)")
            // Marking the file as version 1 makes Room migrate it instead of creating a fresh
            // schema.
            version = 1
            close()
        }
        var rows: List<History>? = null
        GlobalContext.get().get<AppDatabase>().historyDao().getAllAlive().observeForever { rows = it }
        // Room's LiveData runs its query off the main thread, so the main looper is run until the
        // first list arrives.
        waitFor { rows != null }
        assertEquals(listOf(History(1, "hi", Date(5), CodeType.Unknown, "", true)), rows)
    }
}
