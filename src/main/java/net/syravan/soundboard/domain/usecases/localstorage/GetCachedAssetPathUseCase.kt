/*
 * Looks up an asset's cached location through the storage manager; copyToCache defaults to true
 * and forceUpdate to false, both passed on unchanged.
 */
package net.syravan.soundboard.domain.usecases.localstorage

import net.syravan.soundboard.domain.modules.ILocalStorageManager
import org.koin.core.annotation.Factory

@Factory
class GetCachedAssetPathUseCase(
    private val localStorageManager: ILocalStorageManager
) {
    suspend operator fun invoke(assetPath: String, copyToCache: Boolean = true, forceUpdate: Boolean = false) = localStorageManager.getCachedAsset(assetPath, copyToCache, forceUpdate)
}
