package net.syravan.soundboard.domain.models.recorder

/**
 * A denied permission has its own value, apart from ERROR.
 */
enum class RecordingState {
    IDLE,
    RECORDING_PERMISSION_DENIED,  // Recording permission was denied
    RECORDING_STARTED,  // Recording has started
    RECORDING_IN_PROGRESS,  // Recording in progress
    ERROR,  // An error has occurred
    FINISHED,  // Recording has finished
}
