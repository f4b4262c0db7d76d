/*
 * Builds a Koin module whose two singletons take the Application from Koin; loaded last, these
 * definitions replace customModule's.
 */
package net.syravan.soundboard.di

import android.app.Application
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDevicesManager
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeManager
import org.koin.dsl.module

fun platformModule() = module {
    single { VMAudioDevicesManager(application = get<Application>()) }
    single { VMRealtimeManager(application = get<Application>()) }
}
