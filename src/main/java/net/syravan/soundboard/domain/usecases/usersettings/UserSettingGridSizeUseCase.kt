/*
 * Exposes the grid item size setting as a StateFlow and writes new sizes, initializing the user
 * settings manager on the first invoke of each instance.
 */
package net.syravan.soundboard.domain.usecases.usersettings

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.data.usersettings.GridItemSize
import net.syravan.soundboard.domain.modules.IUserSettingsManager

import org.koin.core.annotation.Factory

@Factory
class UserSettingGridSizeUseCase (
    private val userSettingsManager: IUserSettingsManager
) {
    /**
     * As a Koin factory, each injection creates a new instance, so initialize can run once per
     * instance.
     */
    private val initialized = atomic(false)

    companion object {
        private const val TAG = "UserSettingGridSizeUseCase"
    }

    operator fun invoke(): StateFlow<GridItemSize> {
        if(!initialized.value) {
            userSettingsManager.initialize()
            initialized.value = true
        }

        return userSettingsManager.gridItemSize
    }

    /**
     * Calls setGridItemSize directly, without the initialize step that invoke performs.
     */
    suspend fun updateSelectedGridSize(gridItemSize: GridItemSize) {
        userSettingsManager.setGridItemSize(gridItemSize)
    }
}
