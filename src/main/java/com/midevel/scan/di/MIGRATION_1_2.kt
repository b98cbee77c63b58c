/*
 * Upgrades the Room schema from version 1 to 2 by adding the img, scan_type and is_read columns to
 * the History table.
 */
package com.midevel.scan.di

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION_1_2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            execSQL("ALTER TABLE History ADD COLUMN img TEXT DEFAULT ''")
            execSQL("ALTER TABLE History ADD COLUMN scan_type TEXT DEFAULT ''")
            execSQL("ALTER TABLE History ADD COLUMN is_read INTEGER DEFAULT 1")
        }
    }
}
