/*
 * Builds a Koin module of three singletons made with no-argument constructors; platformModule,
 * loaded after it, replaces the first two.
 */
package net.syravan.soundboard.di

import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDevicesManager
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeManager
import net.syravan.kmm.usdkwrapper.routeselector.VMRouteSelector
import org.koin.dsl.module

fun customModule() = module {
    single { VMAudioDevicesManager() }
    single { VMRealtimeManager() }
    single { VMRouteSelector() }
}
