/*
 * Runs requestMuteMicUpdate through initProtocolCatch, labelled "MuteMic", and returns whatever
 * Boolean that call gives.
 */
package net.syravan.soundboard.data.controlapi.repository

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.muteMicJob(repository: VMControlAPIRepository): Boolean =
    repository.initProtocolCatch("MuteMic") {
        repository.requestMuteMicUpdate()
    }
