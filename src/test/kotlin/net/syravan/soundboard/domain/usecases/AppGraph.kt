package net.syravan.soundboard.domain.usecases

import android.app.Activity
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import net.syravan.soundboard.di.DIInitHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric

/** Starts the app's Koin graph as MainActivity does (DIInitHelper + the Application/Activity singles), fresh for each test. */
object AppGraph {
    fun start(): Koin {
        stop()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val app = ApplicationProvider.getApplicationContext<Application>()
        return DIInitHelper.init().apply {
            androidContext(activity)
            modules(module {
                single<Application> { app }
                single<Activity> { activity }
            })
        }.koin
    }

    fun stop() {
        stopKoin()
        // DIInitHelper keeps its first KoinApplication; drop it so init() starts the graph again.
        DIInitHelper::class.java.getDeclaredField("koinApplication").apply { isAccessible = true }.set(DIInitHelper, null)
    }
}
