/*
 * Delegates straight to startFreeSecondsRollTimer on the repository and adds nothing else.
 */
package net.syravan.soundboard.data.controlapi.repository

internal suspend fun VMControlAPIRepository.startRotatoryVoicesRemainingTimeMessage() {
    startFreeSecondsRollTimer()
}
