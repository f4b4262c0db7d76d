/*
 * Extension checks that treat a route's device as external whenever its type is not BuiltIn.
 */
package net.syravan.soundboard.domain.usecases.usdk

import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDeviceType
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioRoute

fun VMAudioRoute.isOutputDeviceExternal(): Boolean {
    return outputDevice.deviceType !is VMAudioDeviceType.BuiltIn
}

fun VMAudioRoute.isInputDeviceExternal(): Boolean {
    // A missing input device also returns true.
    return inputDevice?.deviceType !is VMAudioDeviceType.BuiltIn
}
