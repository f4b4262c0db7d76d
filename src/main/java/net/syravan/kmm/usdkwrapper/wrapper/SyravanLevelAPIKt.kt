/*
 * Gives each interface state its own bit (1, 2, 4, 8), so several states can share one mask.
 */
package net.syravan.kmm.usdkwrapper.wrapper

enum class InterfaceState(val value: Int) {
    InterfaceStateInitializated(1 shl 0),
    InterfaceStateConnected(1 shl 1),
    InterfaceStateInterfaceSwitching(1 shl 2),
    InterfaceStateInterfaceError(1 shl 3)
}
