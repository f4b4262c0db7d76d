/*
 * Delegates straight to cancelFreeSecondsRollTimer on the repository and adds nothing else.
 */
package net.syravan.soundboard.data.controlapi.repository

internal suspend fun VMControlAPIRepository.cancelRotatoryVoicesRemainingTimeMessage() {
    cancelFreeSecondsRollTimer()
}
