/*
 * Pairs the input-device list with the output-device list in one snapshot.
 */
package net.syravan.kmm.usdkwrapper.devicesmanager

data class VMAudioDevicesCollection(
    val inputDevices: List<VMAudioDevice>,
    val outputDevices: List<VMAudioDevice>,
)
