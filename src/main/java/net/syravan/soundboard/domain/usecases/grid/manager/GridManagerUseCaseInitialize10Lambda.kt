package net.syravan.soundboard.domain.usecases.grid.manager

import kotlinx.coroutines.delay
import net.syravan.soundboard.domain.models.sounds.VMSoundboard

internal suspend fun GridManagerUseCase.initialize10Lambda(
    soundboards: List<VMSoundboard>,
    state: GridManagerState
) {
    // Suspends for 250 ms without blocking the thread, then caches the soundboards.
    delay(250)
    cacheSoundboards(soundboards, state.selectedSoundboard)
}
