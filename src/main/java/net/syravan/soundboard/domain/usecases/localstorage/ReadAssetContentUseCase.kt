/*
 * Reads a whole asset into a byte array through the storage manager; unlike the caching use cases,
 * this call does not suspend.
 */
package net.syravan.soundboard.domain.usecases.localstorage

import net.syravan.soundboard.domain.modules.ILocalStorageManager
import org.koin.core.annotation.Factory

@Factory
class ReadAssetContentUseCase(
    private val localStorageManager: ILocalStorageManager
) {
    operator fun invoke(assetPath: String) = localStorageManager.readAssetToByteArray(assetPath)
}
