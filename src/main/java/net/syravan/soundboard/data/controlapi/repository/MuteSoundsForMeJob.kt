/*
 * Runs requestMuteSoundsForMeUpdate through initProtocolCatch, labelled "MuteSoundsForMe", and
 * returns whatever Boolean that call gives.
 */
package net.syravan.soundboard.data.controlapi.repository

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.muteSoundsForMeJob(repository: VMControlAPIRepository): Boolean =
    repository.initProtocolCatch("MuteSoundsForMe") {
        repository.requestMuteSoundsForMeUpdate()
    }
