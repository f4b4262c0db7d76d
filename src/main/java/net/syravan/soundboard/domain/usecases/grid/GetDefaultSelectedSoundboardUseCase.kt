package net.syravan.soundboard.domain.usecases.grid

import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.usecases.mainsoundboard.LastSelectedSoundboardUseCase
import org.koin.core.annotation.Factory

@Factory
class GetDefaultSelectedSoundboardUseCase(
    private val lastSelectedSoundboardUseCase: LastSelectedSoundboardUseCase
) {
    /**
     * 1. Check if the last selected soundboard exists and return it immediately if it exists
     * 2. If no last selected, find and return the first custom soundboard
     * 3. If no custom, find and return the first static soundboard
     * 4. As a last option, select the first soundboard from the list (can be any type)
     *
     * @return first soundboard by above criteria, or null if no soundboards exist
     */
    operator fun invoke(soundboards: List<VMSoundboard>): VMSoundboard? {
        // Checked first so the final first() can never throw on an empty list.
        if (soundboards.isEmpty()) return null

        // A stored id that matches no soundboard in this list falls through to the type-based
        // choices.
        lastSelectedSoundboardUseCase.get()?.let { lastSelectedId ->
            val lastSelected = soundboards.firstOrNull { it.id == lastSelectedId }
            if (lastSelected != null) return lastSelected
        }

        soundboards.firstOrNull { it.type == VMSoundboard.Type.Custom }?.let { customSoundboard ->
            return customSoundboard
        }

        soundboards.firstOrNull { it.type == VMSoundboard.Type.Static }?.let { staticSoundboard ->
            return staticSoundboard
        }

        return soundboards.first()
    }

    /**
     * Only the id is stored; the next invoke looks it up again in whatever list it receives.
     */
    fun setLastSelectedSoundboard(soundboard: VMSoundboard) {
        lastSelectedSoundboardUseCase.set(soundboard.id)
    }
}
