/*
 * Pairs an optional input device with a required output device.
 */
package net.syravan.kmm.usdkwrapper.devicesmanager

data class VMAudioRoute(
    val inputDevice: VMAudioDevice?,
    val outputDevice: VMAudioDevice,
)
