/*
 * Serializable performance quality levels: Auto plus three fixed tiers Low, Medium and High.
 */
package net.syravan.soundboard.domain.models.usdk

import kotlinx.serialization.Serializable

@Serializable
enum class VMAudioPerformanceQuality {
    Auto, Low, Medium, High
}
