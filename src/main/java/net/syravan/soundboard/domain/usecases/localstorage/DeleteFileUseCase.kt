/*
 * Deletes the file at the given okio Path through the storage manager's file system, with no
 * existence check first.
 */
package net.syravan.soundboard.domain.usecases.localstorage

import net.syravan.soundboard.domain.modules.ILocalStorageManager
import okio.Path
import org.koin.core.annotation.Factory

@Factory
class DeleteFileUseCase(
    private val localStorageManager: ILocalStorageManager
) {
    operator fun invoke(path: Path) = localStorageManager.fileSystem.delete(path)
}
