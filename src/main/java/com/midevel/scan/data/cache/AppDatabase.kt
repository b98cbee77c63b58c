/*
 * Room database for the History table at schema version 2; its converters store each Date as epoch
 * milliseconds and each CodeType as the enum's name.
 */
package com.midevel.scan.data.cache

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.midevel.scan.dispatch.CodeType
import java.util.Date

@Database(entities = [History::class], version = 2, exportSchema = false)
@TypeConverters(AppDatabase.Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun historyDao(): HistoryDao

    class Converters {
        /**
         * For example, Date(5) is stored as 5 and read back as Date(5).
         */
        @TypeConverter
        fun toDate(time: Long): Date = Date(time)

        @TypeConverter
        fun fromDate(date: Date): Long = date.time

        /**
         * Rows migrated from version 1 hold '' here, which reads as Unknown.
         */
        @TypeConverter
        fun toCodeType(name: String?): CodeType = CodeType.values().firstOrNull { it.name == name } ?: CodeType.Unknown

        /**
         * A null type is stored as a null column, and toCodeType reads null back as Unknown, so
         * neither direction throws.
         */
        @TypeConverter
        fun fromCodeType(code: CodeType?): String? = code?.name
    }
}
