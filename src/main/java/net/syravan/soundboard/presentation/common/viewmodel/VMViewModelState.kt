/*
 * Enumerates the lifecycle stages of a view model, from INIT through DESTROYED.
 */
package net.syravan.soundboard.presentation.common.viewmodel

enum class VMViewModelState {
    INIT,
    CREATED,
    STARTED,
    STOPPED,
    DESTROYED,
}
