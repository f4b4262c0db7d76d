/*
 * Hides the loader by delegating to the injected loader manager, with no state of its own.
 */
package net.syravan.soundboard.domain.usecases.loader

import net.syravan.soundboard.domain.modules.ILoaderManager
import org.koin.core.annotation.Factory

@Factory
class HideLoaderUseCase(
    private val loaderManager: ILoaderManager,
) {
    operator fun invoke() = loaderManager.hide()
}
