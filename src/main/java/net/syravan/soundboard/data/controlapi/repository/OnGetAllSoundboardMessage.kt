/*
 * Rebuilds the repository's soundboard state from a get-all-soundboards response. Under
 * soundboardsUpdateLock, each API soundboard is converted, with its sounds and voices mapped and
 * cached through the repository, and then the id map and published list are replaced together.
 * onGetAllSoundboardJob asks the data source for soundboards and logs any exception instead of
 * rethrowing it.
 */
package net.syravan.soundboard.data.controlapi.repository

import kotlinx.coroutines.sync.withLock
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetAllSoundboard
import net.syravan.soundboard.data.controlapi.models.soundboard.toVMSoundboard
import net.syravan.soundboard.domain.modules.log.VMLog

internal class OnGetAllSoundboardMessage(private val repository: VMControlAPIRepository, private val data: VMControlAPIDataResponseGetAllSoundboard) {
    /**
     * Holding the lock stops two responses from interleaving their rebuilds of the map and the
     * list.
     */
    suspend operator fun invoke() = repository.soundboardsUpdateLock.withLock {
        // The payload position becomes the index argument of toVMSoundboard.
        val soundboards = data.payload.soundboards.mapIndexed { index, soundboard ->
            val sounds = soundboard.sounds.map { repository.mapAndCacheApiSound(it) }
            // Skip the "custom" voice
            val voices = soundboard.voices.filterNot { it.id == "custom" }.map { repository.mapAndCacheApiVoice(it) }
            soundboard.toVMSoundboard(index, repository.license.value, sounds, voices)
        }
        // If ids repeat, associateBy keeps the last soundboard with that id.
        repository.soundboardsMap = soundboards.associateBy { it.id }
        repository._soundboardsList.value = soundboards
    }
}

internal suspend fun VMControlAPIRepository.onGetAllSoundboardJob() {
    try {
        getDataSource().getSoundboardsAsync()
    } catch (ex: Exception) {
        VMLog.e("VMControlAPIRepository", "onGetAllSoundboardMessage() -> exception = $ex")
    }
}
