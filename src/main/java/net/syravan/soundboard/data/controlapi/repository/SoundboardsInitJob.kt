/*
 * Init step that runs requestSoundboardsListUpdate through the repository's initProtocolCatch,
 * under the label "Soundboards".
 */
package net.syravan.soundboard.data.controlapi.repository

import kotlinx.coroutines.CoroutineScope

internal class SoundboardsInitJob(private val repository: VMControlAPIRepository) {
    suspend operator fun invoke(scope: CoroutineScope) = repository.initProtocolCatch("Soundboards") {
        repository.requestSoundboardsListUpdate()
    }
}
