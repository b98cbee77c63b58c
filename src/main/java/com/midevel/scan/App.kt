/*
 * Starts Koin with the application context and the app and database modules, then plants the
 * VrTree logger, so both are ready before any activity is created.
 */
package com.midevel.scan

import android.app.Application
import com.midevel.scan.debug.VrTree
import com.midevel.scan.di.appModule
import com.midevel.scan.di.dbModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(appModule, dbModule)
        }
        Timber.plant(VrTree())
    }
}
