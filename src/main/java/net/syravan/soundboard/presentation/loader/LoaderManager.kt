/*
 * Holds the single loader currently shown and publishes it as a state flow for the UI. show only
 * sets a loader when none is present, hide only clears an existing one, and setProgress rewrites
 * the progress of the current config. Each returns whether it changed anything. setProgress before
 * show does nothing and returns false.
 */
package net.syravan.soundboard.presentation.loader

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.modules.ILoaderManager
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import org.koin.core.annotation.Single

@Single(binds = [ILoaderManager::class])
class LoaderManager : ILoaderManager {

    private val _currentLoader = MutableStateFlow<LoaderConfig?>(null)
    override val current: CStateFlow<LoaderConfig?> = _currentLoader.asStateFlow().cStateFlow()

    override fun isVisible(): Boolean {
        return _currentLoader.value != null
    }

    /**
     * The first loader wins. A second show returns false and leaves the first one untouched.
     */
    override fun show(config: LoaderConfig): Boolean {
        if (_currentLoader.value != null) return false

        _currentLoader.value = config

        return true
    }

    override fun hide(): Boolean {
        if (_currentLoader.value == null) return false

        _currentLoader.value = null

        return true
    }

    override fun setProgress(progress: LoaderProgress?): Boolean {
        // Without a shown loader there is nothing to update, so the progress is dropped.
        val currentLoaderConfig = _currentLoader.value ?: return false

        // copy keeps the other fields; a null progress is stored as LoaderProgress.None, so
        // setProgress(null) on a shown loader returns true with progress None.
        _currentLoader.value = currentLoaderConfig.copy(progress = progress ?: LoaderProgress.None)

        return true
    }
}
