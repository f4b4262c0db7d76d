@file:JvmName("CStateFlowKt")

package net.syravan.soundboard.presentation.common.flow

import kotlinx.coroutines.flow.StateFlow

/**
 * Converts a [StateFlow] into a [CStateFlow]
 * @return a [CStateFlow]
 */
fun <T> StateFlow<T>.cStateFlow() = CStateFlow(this)
