/*
 * Forwards an edit of a custom sound's name, description and icon straight to the Syravan API
 * repository and returns its Boolean result, with no connection error handler in between.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import kotlin.coroutines.cancellation.CancellationException
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import okio.IOException
import okio.Path
import org.koin.core.annotation.Factory

@Factory
class ModifyCustomSoundUseCase(
    private val repository: ISyravanAPIRepository
) {
    @Throws(CancellationException::class, HttpApiException::class, IOException::class)
    suspend operator fun invoke(
        soundId: String,
        name: String? = null,
        description: String? = null,
        iconPath: Path? = null
    ): Boolean {
        // Null arguments are passed on as null, and any exception the repository throws reaches
        // the caller unchanged.
        return repository.modifyCustomSound(soundId, name, description, iconPath)
    }
}
