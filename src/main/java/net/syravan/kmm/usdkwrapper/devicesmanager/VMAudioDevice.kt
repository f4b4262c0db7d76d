/*
 * Describes one audio endpoint: its identity, device and port kinds, channel count and supported
 * sample encodings.
 */
package net.syravan.kmm.usdkwrapper.devicesmanager

data class VMAudioDevice(
    val id: String,
    val name: String,
    val deviceType: VMAudioDeviceType,
    val portType: VMAudioPortType,
    val channelsCount: Int,
    val encodings: List<VMAudioDeviceEncoding>
)
