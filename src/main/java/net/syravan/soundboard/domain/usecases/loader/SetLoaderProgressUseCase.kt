/*
 * Passes a LoaderProgress to the loader manager's setProgress; the value is neither checked nor
 * stored here.
 */
package net.syravan.soundboard.domain.usecases.loader

import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.modules.ILoaderManager
import org.koin.core.annotation.Factory

@Factory
class SetLoaderProgressUseCase(
    private val loaderManager: ILoaderManager,
) {
    operator fun invoke(progress: LoaderProgress) = loaderManager.setProgress(progress)
}
