@file:JvmName("CMutableStateFlowKt")

package net.syravan.soundboard.presentation.common.flow

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Converts a [MutableStateFlow] into a [CMutableStateFlow]
 * @return a [CMutableStateFlow]
 */
fun <T> MutableStateFlow<T>.cMutableStateFlow() = CMutableStateFlow(this)
