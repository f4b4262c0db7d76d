package net.syravan.soundboard.domain.models.toast

/**
 * Offset to adjust toast.
 *
 */
data class ToastOffset(
    val start: Float = 0f,
    val end: Float = 0f,
    val top: Float = 0f,
    val bottom: Float = 0f,
)
