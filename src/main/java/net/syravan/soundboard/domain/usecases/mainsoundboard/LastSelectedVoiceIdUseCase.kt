/*
 * Persists the last selected voice id as an unchecked string under its own key, which differs from
 * the soundboard key, so the two values stay apart. get yields null when no value was stored.
 */
package net.syravan.soundboard.domain.usecases.mainsoundboard

import net.syravan.soundboard.domain.modules.ILocalParametersManager

import org.koin.core.annotation.Factory

@Factory
class LastSelectedVoiceIdUseCase(
    private val localParametersManager: ILocalParametersManager
) {
    companion object {
        private const val TAG = "LastSelectedVoiceIdUseCase"

        private const val LAST_SELECTED_VOICE_ID = "LAST_SELECTED_VOICE_ID"
    }

    init {
        localParametersManager.init(TAG)
    }

    fun get(): String? {
        return localParametersManager.getStringParameter(LAST_SELECTED_VOICE_ID)
    }

    fun set(id: String): Boolean {
        return localParametersManager.setParameterAsync(LAST_SELECTED_VOICE_ID, id)
    }
}
