/*
 * Holds the grid item size in a state flow and persists it as its float scale through the local
 * parameters manager. Call initialize first to load the stored scale into the flow;
 * setGridItemSize then updates the flow and writes the new scale.
 */
package net.syravan.soundboard.data.usersettings

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.syravan.soundboard.domain.modules.ILocalParametersManager
import net.syravan.soundboard.domain.modules.IUserSettingsManager
import org.koin.core.annotation.Single

@Single(binds = [IUserSettingsManager::class])
class UserSettingsManager(
    private val localParametersManager: ILocalParametersManager
) : IUserSettingsManager {
    companion object {
        const val TAG = "UserSettingsManager"
        const val GRID_SIZE_PARAMETER = "GRID_SIZE_PARAMETER"
    }

    private val _gridItemSize = MutableStateFlow(GridItemSize.DEFAULT)
    override val gridItemSize: StateFlow<GridItemSize> = _gridItemSize.asStateFlow()

    override fun initialize() {
        localParametersManager.init("UserSettingsManager")
        // A missing stored value, or one matching no size (say 0.8f), falls back to Medium.
        val size =
            localParametersManager.getFloatParameter(GRID_SIZE_PARAMETER)?.let {
                GridItemSize.from(
                    it
                )
            } ?: GridItemSize.DEFAULT
        _gridItemSize.value = size
    }

    override suspend fun setGridItemSize(size: GridItemSize) {
        // The flow changes before the write, so observers see the new size even if saving fails.
        _gridItemSize.value = size
        localParametersManager.setParameter(GRID_SIZE_PARAMETER, size.scale)
    }

}
