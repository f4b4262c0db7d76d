/*
 * Starts Koin once and caches the resulting application, so a later init call returns that same
 * instance instead of starting Koin again.
 */
package net.syravan.soundboard.di

import org.koin.core.KoinApplication
import org.koin.core.context.startKoin

object DIInitHelper {

    private var koinApplication: KoinApplication? = null

    fun init(): KoinApplication {
        koinApplication?.let { return it }

        // Later modules override earlier definitions of the same type
        koinApplication = startKoin {
            allowOverride(true)
            modules(listOf(generatedModule(), customModule(), platformModule()))
        }

        return koinApplication!!
    }

}
