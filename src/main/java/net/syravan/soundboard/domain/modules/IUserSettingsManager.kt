package net.syravan.soundboard.domain.modules

import kotlinx.coroutines.flow.StateFlow
import net.syravan.soundboard.data.usersettings.GridItemSize

/**
 * initialize() is not suspend, while setGridItemSize is.
 */
interface IUserSettingsManager {
    fun initialize()
    /**
     * The value may be null, so readers need their own fallback size.
     */
    val gridItemSize: StateFlow<GridItemSize?>
    suspend fun setGridItemSize(size: GridItemSize)
}
