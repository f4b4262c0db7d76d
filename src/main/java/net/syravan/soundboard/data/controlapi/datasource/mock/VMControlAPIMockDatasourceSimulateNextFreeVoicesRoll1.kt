/*
 * Drives a periodic voice rotation for the mock datasource and pushes results through its
 * callbacks until the given scope is cancelled.
 */
package net.syravan.soundboard.data.controlapi.datasource.mock

import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetRotatoryVoicesRemainingTime
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetVoices

// Repeatedly reports the remaining rotation time, waits, then publishes a reshuffled voice list.
internal suspend fun VMControlAPIMockDatasource.simulateNextFreeVoicesRoll(
    scope: CoroutineScope,
    fireInSeconds: Int,
    fireInMillis: Long
){
    while (scope.isActive){
        // A failure while building or sending the remaining-time message is swallowed, but errors
        // from the voices message below are not caught and end the loop.
        try {
            val time = VMControlAPIDataResponseGetRotatoryVoicesRemainingTime.builder(fireInSeconds)
            callbacks?.onGetRotatoryVoicesRemainingTimeMessage(time)
        }catch (e: Exception){}

        delay(fireInMillis)
        // Copying first keeps _currentVoicesList in its stored order, so only the copy is
        // shuffled.
        val list = _currentVoicesList.toMutableList()
        Collections.shuffle(list)
        val voices = VMControlAPIDataResponseGetVoices.builder(list)
        callbacks?.onGetVoicesMessage(voices)
    }
}
