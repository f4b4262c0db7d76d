/*
 * Classifies audio devices in a closed hierarchy grouped into Bluetooth, built-in and wired
 * families, plus standalone HDMI, USB, Other and Unknown kinds. Every leaf is a data object, so
 * each kind is a single instance with readable toString output.
 */
package net.syravan.kmm.usdkwrapper.devicesmanager

/**
 * Because the hierarchy is sealed, a when over it can be exhaustive, and branches can match a
 * whole family such as Bluetooth.
 */
sealed class VMAudioDeviceType {
    sealed class Bluetooth : VMAudioDeviceType() {
        data object A2DP : Bluetooth()
        data object HFP : Bluetooth()
        data object Headset : Bluetooth()
        data object Broadcast : Bluetooth()
        data object LE : Bluetooth()
        data object SCO : Bluetooth()
        data object Speaker : Bluetooth()
    }

    sealed class BuiltIn : VMAudioDeviceType() {
        data object Earpiece : BuiltIn()
        data object Mic : BuiltIn()
        /**
         * BuiltIn.Speaker and Bluetooth.Speaker are distinct objects, so equality checks must name
         * the family.
         */
        data object Speaker : BuiltIn()
    }

    data object HDMI : VMAudioDeviceType()
    data object Other : VMAudioDeviceType()
    data object Unknown : VMAudioDeviceType()
    data object Usb : VMAudioDeviceType()

    sealed class Wired : VMAudioDeviceType() {
        data object Headphones : Wired()
        data object Headsets : Wired()
        data object LineIn : Wired()
        data object LineOut : Wired()
    }
}
