package net.syravan.soundboard.domain.usecases.localstorage

import net.syravan.soundboard.domain.modules.ILocalStorageManager
import org.koin.core.annotation.Factory

@Factory
class CacheAllAssetsUseCase(
    private val localStorageManager: ILocalStorageManager
) {
    /**
     * A null path and forceUpdate=false are the defaults, passed to the manager as-is.
     */
    suspend operator fun invoke(path: String? = null, forceUpdate: Boolean = false) = localStorageManager.cacheAllAssets(path, forceUpdate)
}
