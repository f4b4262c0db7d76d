/*
 * Exposes the loader manager's current LoaderConfig as a StateFlow; Koin's @Factory builds a new
 * wrapper for each injection.
 */
package net.syravan.soundboard.domain.usecases.loader

import kotlinx.coroutines.flow.StateFlow
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.modules.ILoaderManager
import org.koin.core.annotation.Factory

@Factory
class GetCurrentLoaderFlowUseCase(
    private val loaderManager: ILoaderManager,
) {
    operator fun invoke(): StateFlow<LoaderConfig?> = loaderManager.current
}
