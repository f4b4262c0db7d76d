/*
 * Rebuilds the soundboard state from a get-soundboards response, converting each entry with its
 * list position and the current license value, then storing the result as an id-keyed map and as
 * the published list.
 */
package net.syravan.soundboard.data.controlapi.repository

import kotlinx.coroutines.sync.withLock
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetSoundboards
import net.syravan.soundboard.data.controlapi.models.soundboard.toVMSoundboard

internal suspend fun VMControlAPIRepository.onGetSoundboardsJob(data: VMControlAPIDataResponseGetSoundboards) {
    // Both fields change under the lock, so code taking the same lock never sees one updated
    // without the other.
    soundboardsUpdateLock.withLock {
        val soundboards = data.payload.soundboards.mapIndexed { index, soundboard ->
            soundboard.toVMSoundboard(index, license.value)
        }
        // If ids repeat, associateBy keeps the last soundboard for that id, while the list keeps
        // every entry.
        soundboardsMap = soundboards.associateBy { it.id }
        _soundboardsList.value = soundboards
    }
}
