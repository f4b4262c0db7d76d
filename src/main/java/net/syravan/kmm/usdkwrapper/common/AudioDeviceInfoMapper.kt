/*
 * Translates Android AudioDeviceInfo descriptions into the wrapper's VMAudioDevice model.
 * toVMAudioDevice is the entry point: it passes the platform type code and every reported encoding
 * through the two Int mappers, and derives the port direction from the sink and source flags. Any
 * code the mappers do not list falls back to Unknown, so new or unexpected platform values never
 * make the conversion fail.
 */
package net.syravan.kmm.usdkwrapper.common

import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.os.Build
import androidx.annotation.RequiresApi
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDevice
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDeviceEncoding
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDeviceType
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioPortType

/**
 * Collapses the platform device-type codes into coarser categories, with several codes sharing one
 * target. Both built-in speaker codes map to BuiltIn.Speaker. The USB device, accessory and
 * headset codes all map to Usb. Line, dock, tuner, telephony and similar codes map to Other.
 */
@RequiresApi(Build.VERSION_CODES.M)
fun Int.toVMAudioDeviceType(): VMAudioDeviceType = when (this) {
    AudioDeviceInfo.TYPE_BUILTIN_MIC -> VMAudioDeviceType.BuiltIn.Mic
    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> VMAudioDeviceType.BuiltIn.Speaker
    AudioDeviceInfo.TYPE_WIRED_HEADSET -> VMAudioDeviceType.Wired.Headsets
    AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> VMAudioDeviceType.Wired.Headphones
    AudioDeviceInfo.TYPE_LINE_ANALOG -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_LINE_DIGITAL -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> VMAudioDeviceType.Bluetooth.SCO
    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> VMAudioDeviceType.Bluetooth.A2DP
    AudioDeviceInfo.TYPE_HDMI -> VMAudioDeviceType.HDMI
    AudioDeviceInfo.TYPE_HDMI_ARC -> VMAudioDeviceType.HDMI
    AudioDeviceInfo.TYPE_USB_DEVICE -> VMAudioDeviceType.Usb
    AudioDeviceInfo.TYPE_USB_ACCESSORY -> VMAudioDeviceType.Usb
    AudioDeviceInfo.TYPE_DOCK -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_FM -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> VMAudioDeviceType.BuiltIn.Earpiece
    AudioDeviceInfo.TYPE_FM_TUNER -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_TV_TUNER -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE -> VMAudioDeviceType.BuiltIn.Speaker
    AudioDeviceInfo.TYPE_REMOTE_SUBMIX -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_TELEPHONY -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_AUX_LINE -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_IP -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_USB_HEADSET -> VMAudioDeviceType.Usb
    AudioDeviceInfo.TYPE_HEARING_AID -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_BUS -> VMAudioDeviceType.Other

    // The BLE headset, speaker and broadcast codes get their own Bluetooth subtypes next to SCO
    // and A2DP. HDMI eARC joins plain HDMI and ARC under HDMI.
    AudioDeviceInfo.TYPE_BLE_HEADSET -> VMAudioDeviceType.Bluetooth.Headset
    AudioDeviceInfo.TYPE_BLE_SPEAKER -> VMAudioDeviceType.Bluetooth.Speaker
    AudioDeviceInfo.TYPE_BLE_BROADCAST -> VMAudioDeviceType.Bluetooth.Broadcast
    AudioDeviceInfo.TYPE_DOCK_ANALOG -> VMAudioDeviceType.Other
    AudioDeviceInfo.TYPE_HDMI_EARC -> VMAudioDeviceType.HDMI
    else -> VMAudioDeviceType.Unknown
}

/**
 * Only the 16-bit PCM and float PCM encoding codes are recognized; every other code becomes
 * Unknown.
 */
@RequiresApi(Build.VERSION_CODES.M)
fun Int.toVMAudioDeviceEncoding(): VMAudioDeviceEncoding = when (this) {
    AudioFormat.ENCODING_PCM_16BIT -> VMAudioDeviceEncoding.PCM16Bit
    AudioFormat.ENCODING_PCM_FLOAT -> VMAudioDeviceEncoding.PCMFloat
    else -> VMAudioDeviceEncoding.Unknown
}

@RequiresApi(Build.VERSION_CODES.M)
fun AudioDeviceInfo.toVMAudioDevice(): VMAudioDevice {
    // The numeric id becomes its decimal string. channelsCount takes the largest reported channel
    // count, so a device listing 1 and 2 gives 2, and an empty list gives 1.
    return VMAudioDevice(
        id = id.toString(),
        name = productName.toString(),
        deviceType = type.toVMAudioDeviceType(),
        portType = run {
            // The combined case is tested first because a device may be both sink and source;
            // testing isSink alone first would report it as Output. With neither flag set, the
            // result is Unknown.
            when {
                isSink && isSource -> VMAudioPortType.InputOutput
                isSink -> VMAudioPortType.Output
                isSource -> VMAudioPortType.Input
                else -> VMAudioPortType.Unknown
            }
        },
        channelsCount = channelCounts.maxOrNull() ?: 1,
        encodings = encodings.map { it.toVMAudioDeviceEncoding() },
    )
}
