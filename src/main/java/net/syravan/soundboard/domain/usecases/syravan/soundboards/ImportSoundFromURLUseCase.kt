/*
 * Imports a sound into a soundboard by passing the id, text fields and both paths unchanged to the
 * repository and returning its String result. The @Throws annotation declares the cancellation and
 * HTTP API exceptions for Java callers.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import java.util.concurrent.CancellationException

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository

import org.koin.core.annotation.Factory

@Factory
class ImportSoundFromURLUseCase (
    private val repository: ISyravanAPIRepository
) {

    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(
        soundboardId: String,
        description: String,
        name: String,
        audioPath: String,
        iconPath: String
    ): String {
        return repository.importSoundFromURL(soundboardId, description, name, audioPath, iconPath)
    }

}
