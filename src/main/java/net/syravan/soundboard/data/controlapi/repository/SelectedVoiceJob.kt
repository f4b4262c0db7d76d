/*
 * Runs requestSelectedVoiceUpdate through initProtocolCatch, labelled "SelectedVoice", and returns
 * whatever Boolean that call gives.
 */
package net.syravan.soundboard.data.controlapi.repository

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.selectedVoiceJob(repository: VMControlAPIRepository): Boolean =
    repository.initProtocolCatch("SelectedVoice") {
        repository.requestSelectedVoiceUpdate()
    }
