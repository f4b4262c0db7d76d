/*
 * Shows the loader by handing the given LoaderConfig, unchanged, to the loader manager's show().
 */
package net.syravan.soundboard.domain.usecases.loader

import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.modules.ILoaderManager
import org.koin.core.annotation.Factory

@Factory
class ShowLoaderUseCase(
    private val loaderManager: ILoaderManager,
) {
    operator fun invoke(config: LoaderConfig) = loaderManager.show(config)
}
