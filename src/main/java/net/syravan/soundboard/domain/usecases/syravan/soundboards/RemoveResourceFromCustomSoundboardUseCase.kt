/*
 * Removes a resource from a custom soundboard by running the repository call inside
 * ConnectionErrorHandlerUseCase.catchAndReturnValue and returning the Boolean that the handler
 * gives back.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import kotlin.coroutines.cancellation.CancellationException
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase
import org.koin.core.annotation.Factory

@Factory
class RemoveResourceFromCustomSoundboardUseCase(
    private val repository: ISyravanAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(soundboardId: String, resourceId: String): Boolean {
        // catchAndReturnValue receives true and false as its first two arguments and the
        // repository call as its block, so the returned Boolean comes from this handler.
        return conn.catchAndReturnValue(true, false) {
            repository.removeResourceFromCustomSoundboard(soundboardId, resourceId)
        }
    }
}
