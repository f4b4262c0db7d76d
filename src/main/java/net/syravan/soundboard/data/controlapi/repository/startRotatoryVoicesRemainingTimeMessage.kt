package net.syravan.soundboard.data.controlapi.repository

suspend fun VMControlAPIRepository.startRotatoryVoicesRemainingTimeMessage() {
    // Thin wrapper: all timer behaviour lives in startFreeSecondsRollTimer.
    startFreeSecondsRollTimer()
}
