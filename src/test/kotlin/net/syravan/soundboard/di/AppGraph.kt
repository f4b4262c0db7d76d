package net.syravan.soundboard.di

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * The app's Koin graph started as MainActivity starts it (DIInitHelper, then the Application), for
 * tests that begin behind the start-up. DIInitHelper keeps its KoinApplication in an object that
 * outlives a test in Robolectric's reused sandbox, so [stop] forgets it along with Koin.
 */
object AppGraph {
    fun start(): Koin {
        stop()
        val app = ApplicationProvider.getApplicationContext<Application>()
        return DIInitHelper.init().apply {
            androidContext(app)
            modules(module { single<Application> { app } })
        }.koin
    }

    fun stop() {
        stopKoin()
        DIInitHelper::class.java.getDeclaredField("koinApplication").apply { isAccessible = true }.set(DIInitHelper, null)
    }
}
