package net.syravan.soundboard.presentation.common.flow

import kotlinx.coroutines.flow.Flow

/**
 * Wrapper around a [Flow] that delegates to it
 */
open class CFlow<T> internal constructor(flow: Flow<T>) : Flow<T> by flow
