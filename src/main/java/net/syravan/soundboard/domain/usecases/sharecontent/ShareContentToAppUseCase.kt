/*
 * Forwards share content to the share-content manager and returns its ShareResult.
 */
package net.syravan.soundboard.domain.usecases.sharecontent

import net.syravan.soundboard.domain.modules.sharecontent.IShareContentManager
import net.syravan.soundboard.domain.modules.sharecontent.ShareContent
import net.syravan.soundboard.domain.modules.sharecontent.ShareResult

import org.koin.core.annotation.Factory

@Factory
class ShareContentToAppUseCase(
    private val shareContentManager: IShareContentManager,
) {
    /**
     * Content may be text or a media file; the manager decides how each is delivered.
     */
    suspend operator fun invoke(content: ShareContent): ShareResult {
        return shareContentManager.share(content)
    }
}
