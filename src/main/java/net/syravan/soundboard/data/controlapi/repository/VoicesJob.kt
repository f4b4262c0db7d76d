/*
 * Runs requestVoicesListUpdate through initProtocolCatch, labelled "Voices", and returns whatever
 * Boolean that call gives.
 */
package net.syravan.soundboard.data.controlapi.repository

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.voicesJob(repository: VMControlAPIRepository): Boolean =
    repository.initProtocolCatch("Voices") {
        repository.requestVoicesListUpdate()
    }
