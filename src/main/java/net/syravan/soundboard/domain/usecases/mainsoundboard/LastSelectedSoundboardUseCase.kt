/*
 * Persists the id of the last selected soundboard as a plain string under one key. get returns it
 * unchanged, or null when none was stored, and the id is not checked against any list.
 */
package net.syravan.soundboard.domain.usecases.mainsoundboard

import net.syravan.soundboard.domain.modules.ILocalParametersManager

import org.koin.core.annotation.Factory

@Factory
class LastSelectedSoundboardUseCase(
    private val localParametersManager: ILocalParametersManager
) {
    companion object {
        private const val TAG = "LastSelectedSoundboardUseCase"

        private const val LAST_SELECTED_SOUNDBOARD = "LAST_SELECTED_SOUNDBOARD"
    }

    init {
        localParametersManager.init(TAG)
    }

    fun get(): String? {
        return localParametersManager.getStringParameter(LAST_SELECTED_SOUNDBOARD)
    }

    fun set(id: String): Boolean {
        return localParametersManager.setParameterAsync(LAST_SELECTED_SOUNDBOARD, id)
    }
}
