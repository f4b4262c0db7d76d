package net.syravan.soundboard.presentation.common.flow

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Wrapper around a [MutableStateFlow] that delegates to it
 */
class CMutableStateFlow<T> internal constructor(flow: MutableStateFlow<T>) : MutableStateFlow<T> by flow
