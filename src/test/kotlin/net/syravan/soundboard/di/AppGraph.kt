package net.syravan.soundboard.di

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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

    /**
     * Stops the graph once the view models' lifecycle work that a test left queued (a screen's stop
     * and destroy, which run on the view models' own dispatcher, with steps on the main looper) has
     * ended, so that none of it reaches for a graph that is gone.
     */
    fun stop() {
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            runBlocking { withTimeout(10_000) { withContext(lifecycleDispatcher) {} } }
        }
        stopKoin()
        DIInitHelper::class.java.getDeclaredField("koinApplication").apply { isAccessible = true }.set(DIInitHelper, null)
    }

    private val lifecycleDispatcher = VMViewModel::class.java.getDeclaredField("DEFAULT_COROUTINE_DISPATCHER")
        .apply { isAccessible = true }.get(null) as CoroutineDispatcher
}
