/*
 * Returns the storage manager's cache directory path, read from the manager on each call.
 */
package net.syravan.soundboard.domain.usecases.localstorage

import net.syravan.soundboard.domain.modules.ILocalStorageManager
import okio.Path
import org.koin.core.annotation.Factory

@Factory
class GetCachesDirUseCase(
    private val localStorageManager: ILocalStorageManager
) {
    operator fun invoke(): Path = localStorageManager.cacheDirPath
}
