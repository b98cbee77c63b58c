package com.midevel.scan.data.cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.midevel.scan.dispatch.CodeType
import java.io.Serializable
import java.util.Date

/**
 * One scanned code. img, scan_type and is_read came with version 2 (MIGRATION_1_2), so they may
 * be null in rows kept from version 1.
 */
@Entity(tableName = "History")
data class History(
        @PrimaryKey(autoGenerate = true) val id: Long = 0,
        val content: String = "",
        val createAt: Date = Date(),
        @ColumnInfo(name = "scan_type") val code: CodeType? = CodeType.Unknown,
        @ColumnInfo(name = "img") var imgName: String? = "",
        @ColumnInfo(name = "is_read") val isRead: Boolean? = true
) : Serializable
