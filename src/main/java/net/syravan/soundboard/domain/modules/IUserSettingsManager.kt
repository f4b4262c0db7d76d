package net.syravan.soundboard.domain.modules

import kotlinx.coroutines.flow.StateFlow
import net.syravan.soundboard.data.usersettings.GridItemSize

/**
 * initialize() is not suspend, while setGridItemSize is.
 */
interface IUserSettingsManager {
    fun initialize()
    /**
     * Holds the default size until initialize() reads the stored value.
     */
    val gridItemSize: StateFlow<GridItemSize>
    suspend fun setGridItemSize(size: GridItemSize)
}
