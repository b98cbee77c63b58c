/*
 * Room access to the History table: insert, update by primary key, delete every row, and a
 * LiveData list of all rows, newest first, that refreshes when the table changes.
 */
package com.midevel.scan.data.cache

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface HistoryDao {

    @Insert
    fun add(history: History)

    @Update
    fun update(history: History)

    @Query("DELETE FROM History")
    fun deleteAll()

    @Query("SELECT * FROM History ORDER BY createAt DESC")
    fun getAllAlive(): LiveData<List<History>>
}
