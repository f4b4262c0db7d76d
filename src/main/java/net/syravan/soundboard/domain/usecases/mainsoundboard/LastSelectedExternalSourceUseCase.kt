/*
 * Stores and restores the last chosen external source under one fixed key in the local parameters
 * manager. get turns the stored text back into a VMExternalSource and set writes the constant's
 * text. Koin builds a new instance per injection, and its init call runs before either method.
 */
package net.syravan.soundboard.domain.usecases.mainsoundboard

import net.syravan.soundboard.domain.models.common.VMExternalSource
import net.syravan.soundboard.domain.modules.ILocalParametersManager

import org.koin.core.annotation.Factory

@Factory
class LastSelectedExternalSourceUseCase(
    private val localParametersManager: ILocalParametersManager
) {
    companion object {
        private const val TAG = "LastSelectedExternalSourceUseCase"

        private const val LAST_SELECTED_EXTERNAL_SOURCE = "LAST_SELECTED_EXTERNAL_SOURCE"
    }

    init {
        localParametersManager.init(TAG)
    }

    /**
     * Returns null when nothing was stored. A stored text that names no constant gives Console
     * instead of throwing.
     */
    fun get(): VMExternalSource? {
        val result = localParametersManager.getStringParameter(LAST_SELECTED_EXTERNAL_SOURCE)
        return if (result != null) {
            try {
                VMExternalSource.valueOf(result)
            } catch (ex: IllegalArgumentException) {
                VMExternalSource.Console // <- Default fallback
            }
        } else null
    }

    fun set(source: VMExternalSource): Boolean {
        return localParametersManager.setParameterAsync(LAST_SELECTED_EXTERNAL_SOURCE, source.toString())
    }
}
