/*
 * Runs requestBackgroundEffectUpdate through initProtocolCatch, labelled "BackgroundEffect", and
 * returns whatever Boolean that call gives.
 */
package net.syravan.soundboard.data.controlapi.repository

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.backgroundEffectJob(repository: VMControlAPIRepository): Boolean =
    repository.initProtocolCatch("BackgroundEffect") {
        repository.requestBackgroundEffectUpdate()
    }
