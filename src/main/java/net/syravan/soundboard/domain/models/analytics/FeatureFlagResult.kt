package net.syravan.soundboard.domain.models.analytics

/**
 * Holds result of Get Feature Flag call
 * @param treatment treatment code result
 * @param value property value for treatment
 */
data class FeatureFlagResult(
    val treatment: String,
    val value: Any?,
)
