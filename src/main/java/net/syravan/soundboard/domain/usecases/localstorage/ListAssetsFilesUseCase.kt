package net.syravan.soundboard.domain.usecases.localstorage

import net.syravan.soundboard.domain.modules.ILocalStorageManager
import org.koin.core.annotation.Factory

@Factory
class ListAssetsFilesUseCase(
    private val localStorageManager: ILocalStorageManager
) {
    /**
     * A null path reaches the manager as the assets root, "".
     */
    suspend operator fun invoke(path: String? = null) = localStorageManager.listAssetsFiles(path ?: "")
}
