/*
 * Adds an existing resource to a custom soundboard by passing both ids to the repository inside
 * conn.catchAndPropagate, and returns the Boolean that wrapper yields.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import kotlin.coroutines.cancellation.CancellationException

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class AddResourceToCustomSoundboardUseCase(
    private val repository: ISyravanAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    /**
     * HttpApiException may reach callers; CopySoundToSoundboardsUseCase catches it and returns a
     * failed result.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(
        soundboardId: String,
        resourceId: String
    ): Boolean {
        return conn.catchAndPropagate {
            repository.addResourceToCustomSoundboard(soundboardId, resourceId)
        }
    }
}
