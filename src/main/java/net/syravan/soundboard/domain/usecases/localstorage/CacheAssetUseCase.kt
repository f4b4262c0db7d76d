/*
 * Caches one asset through the local storage manager, always passing false as the second argument.
 */
package net.syravan.soundboard.domain.usecases.localstorage

import net.syravan.soundboard.domain.modules.ILocalStorageManager
import org.koin.core.annotation.Factory

@Factory
class CacheAssetUseCase(
    private val localStorageManager: ILocalStorageManager
) {
    suspend operator fun invoke(assetPath: String) = localStorageManager.cacheAsset(assetPath, false)
}
