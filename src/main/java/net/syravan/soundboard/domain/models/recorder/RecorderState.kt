package net.syravan.soundboard.domain.models.recorder

/**
 * The two stop reasons are separate values from CANCELLED.
 */
enum class RecorderState {
    IDLE,
    RECORDING,  // Recording in progress
    STOPPED_BY_USER,  // Stopped by the user
    STOPPED_BY_MAX_DURATION,  // Stopped due to maximum duration reached
    CANCELLED  // Recording cancelled
}
