/*
 * Builds a path in the cache directory from a prefix, a random Int and an optional suffix,
 * deleting any file already there so the returned path is free.
 */
package net.syravan.soundboard.domain.usecases.localstorage

import kotlin.random.Random
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import okio.Path
import org.koin.core.annotation.Factory

@Factory
class GetRandomCacheFilePathUseCase(
    private val localStorageManager: ILocalStorageManager
) {
    operator fun invoke(prefix: String, suffix: String? = null): Path {
        // nextInt() can be negative, so prefix "rec" and suffix ".wav" may give "rec-42.wav".
        return localStorageManager.cacheDirPath.resolve("$prefix${Random.nextInt()}${suffix ?: ""}").also {
            if (localStorageManager.fileSystem.exists(it)) {
                localStorageManager.fileSystem.delete(it)
            }
        }
    }
    companion object {
        private const val TAG = "GetRandomCacheFilePathUseCase"
    }
}
