/*
 * Remembers the last MainSoundboardSearchSource chosen for search, kept as text under a single key
 * in the local parameters manager. init is called on construction, before any read or write.
 */
package net.syravan.soundboard.domain.usecases.mainsoundboard

import net.syravan.soundboard.domain.modules.ILocalParametersManager
import net.syravan.soundboard.presentation.soundboards.models.search.MainSoundboardSearchSource

import org.koin.core.annotation.Factory

@Factory
class LastSelectedSearchSourceUseCase(
    private val localParametersManager: ILocalParametersManager
) {
    companion object {
        private const val TAG = "LastSelectedSearchSourceUseCase"

        private const val LAST_SELECTED_SEARCH_SOURCE = "LAST_SELECTED_SEARCH_SOURCE"
    }

    init {
        localParametersManager.init(TAG)
    }

    fun get(): MainSoundboardSearchSource? {
        val result = localParametersManager.getStringParameter(LAST_SELECTED_SEARCH_SOURCE)
        // There is no fallback here: a stored text that names no constant makes valueOf throw
        // IllegalArgumentException out of get.
        return if (result != null) MainSoundboardSearchSource.valueOf(result) else null
    }

    fun set(source: MainSoundboardSearchSource): Boolean {
        return localParametersManager.setParameterAsync(LAST_SELECTED_SEARCH_SOURCE, source.toString())
    }
}
