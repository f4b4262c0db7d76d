/*
 * Pairs a flow's previous and current values; either may be null.
 */
package net.syravan.soundboard.domain.utils

data class FlowHistory<T>(
    val previous: T?,
    val current: T?
)
