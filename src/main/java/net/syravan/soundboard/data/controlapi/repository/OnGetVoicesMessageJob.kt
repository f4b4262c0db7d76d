package net.syravan.soundboard.data.controlapi.repository

import kotlinx.coroutines.sync.withLock
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetVoices

internal suspend fun onGetVoicesMessageJob(repository: VMControlAPIRepository, data: VMControlAPIDataResponseGetVoices) {
    // The lock keeps the map and the list replaced together.
    repository.voicesUpdateLock.withLock {
        val voices = data.payload.voices
            .filter { it.id != "custom" } // Ignore the "custom" voice placeholder in the list
            .sortedWith(VoiceOrderComparator())
            .map { repository.mapAndCacheApiVoice(it) }
        // With duplicate ids the map keeps the last voice, but the list keeps all.
        repository.voicesMap = voices.associateBy { it.id }
        repository._voicesList.value = voices
    }
    // The selected id may have arrived before the voices, so it is resolved again against the
    // new map.
    repository.setSelectedVoice()
}
