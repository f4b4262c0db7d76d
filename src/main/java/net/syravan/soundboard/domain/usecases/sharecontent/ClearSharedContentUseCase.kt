/*
 * Asks the share-content manager to delete the files it has shared.
 */
package net.syravan.soundboard.domain.usecases.sharecontent

import java.io.IOException

import net.syravan.soundboard.domain.modules.sharecontent.IShareContentManager

import org.koin.core.annotation.Factory

@Factory
class ClearSharedContentUseCase(
    private val shareContentManager: IShareContentManager,
) {
    /**
     * Any IOException from clearSharedFiles propagates to the caller unchanged.
     */
    @Throws(IOException::class)
    suspend operator fun invoke() {
        shareContentManager.clearSharedFiles()
    }
}
