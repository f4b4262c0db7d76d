/*
 * Immutable record of one named node's processing time and cycles, peak levels, level and flags.
 */
package net.syravan.kmm.usdkwrapper.common

data class ProcessingGraph(
    val nodeName: String,
    val processTime: Double,
    val processCycles: Double,
    val inputPeakLevel: Float,
    val outputPeakLevel: Float,
    val level: Int,
    val enabled: Boolean,
    val isPeakLevelValid: Boolean
)
