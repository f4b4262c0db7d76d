package net.syravan.soundboard.di

import android.app.Activity
import android.app.Application
import androidx.activity.ComponentActivity
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric

/**
 * The app's Koin graph started as MainActivity starts it (DIInitHelper, then the Application and
 * Activity singles), fresh for each test that begins behind the start-up. DIInitHelper keeps its
 * KoinApplication in an object that outlives a test in Robolectric's reused sandbox, so [stop]
 * forgets it along with Koin.
 */
object AppGraph {
    fun start(activity: Activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()): Koin {
        stop()
        return DIInitHelper.init().apply {
            androidContext(activity)
            modules(module {
                single<Application> { activity.application }
                single<Activity> { activity }
            })
        }.koin
    }

    fun stop() {
        stopKoin()
        DIInitHelper::class.java.getDeclaredField("koinApplication").apply { isAccessible = true }.set(DIInitHelper, null)
    }
}
