/*
 * Serializable usage counts; all three Int fields are required because none has a default.
 */
package net.syravan.soundboard.domain.models.tuna

import kotlinx.serialization.Serializable

@Serializable
data class TunaStat(
    val playedCount: Int,
    val sendSyravanCount: Int,
    val downloadCount: Int
)
