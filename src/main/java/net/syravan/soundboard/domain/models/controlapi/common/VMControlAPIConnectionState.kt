/*
 * Four connection states, including the transitional Connecting and Disconnecting.
 */
package net.syravan.soundboard.domain.models.controlapi.common

enum class VMControlAPIConnectionState {
    Disconnected,
    Connecting,
    Connected,
    Disconnecting,
}
