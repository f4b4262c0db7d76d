/*
 * Captures a running session's sample rate, resampling flag, output channel count and device
 * route.
 */
package net.syravan.kmm.usdkwrapper.realtime

import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioRoute

data class VMRealtimeSession(
    val sampleRate: Int,
    val resamplingEnabled: Boolean,
    val outputChannelsCount: Int,
    val route: VMAudioRoute,
)
