/*
 * Forwards to the share-content manager's initialize and returns its Boolean result.
 */
package net.syravan.soundboard.domain.usecases.sharecontent

import net.syravan.soundboard.domain.modules.sharecontent.IShareContentManager

import org.koin.core.annotation.Factory

@Factory
class InitShareContentManagerUseCase(
    private val shareContentManager: IShareContentManager,
) {
    operator fun invoke(): Boolean {
        return shareContentManager.initialize()
    }
}
