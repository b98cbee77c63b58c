/*
 * Koin definitions for the app: one shared network service and one preferences object, plus a
 * single Room database file named scan that applies MIGRATION_1_2 when it opens.
 */
package com.midevel.scan.di

import android.content.Context
import androidx.room.Room
import com.midevel.scan.data.cache.AppDatabase
import com.midevel.scan.data.cache.ConfigPreferences
import com.midevel.scan.data.remote.MidevelService
import com.midevel.scan.data.remote.MidevelServiceFactory
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appModule = module(override = true) {
    single<MidevelService> { MidevelServiceFactory.makeMidevelService(false) }
    single { ConfigPreferences(get<Context>()) }
}
val dbModule = module {
    // allowMainThreadQueries lets callers run queries on the UI thread without Room throwing.
    single { Room.databaseBuilder(androidContext(),
            AppDatabase::class.java, "scan")
            .addMigrations(MIGRATION_1_2)
            .allowMainThreadQueries().build() }
}
