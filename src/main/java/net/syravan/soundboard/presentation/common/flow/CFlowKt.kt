@file:JvmName("CFlowKt")

package net.syravan.soundboard.presentation.common.flow

import kotlinx.coroutines.flow.Flow

/**
 * Converts a [Flow] into a [CFlow]
 * @return a [CFlow]
 */
fun <T> Flow<T>.cFlow() = CFlow(this)
