/*
 * Reports whether the loader is visible, returning exactly what the loader manager's isVisible()
 * gives.
 */
package net.syravan.soundboard.domain.usecases.loader

import net.syravan.soundboard.domain.modules.ILoaderManager
import org.koin.core.annotation.Factory

@Factory
class IsLoaderVisibleUseCase(
    private val loaderManager: ILoaderManager,
) {
    operator fun invoke() = loaderManager.isVisible()
}
