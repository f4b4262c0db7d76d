package net.syravan.soundboard.presentation.common.flow

import kotlinx.coroutines.flow.StateFlow

/**
 * Wrapper around a [StateFlow] that delegates to it
 */
open class CStateFlow<T> internal constructor(flow: StateFlow<T>) : StateFlow<T> by flow
