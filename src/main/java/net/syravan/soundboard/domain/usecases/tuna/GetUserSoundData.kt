/*
 * Queries the sounds owned by one user through the repository, with the call wrapped in the
 * connection error handler. The paged response is returned as is.
 */
package net.syravan.soundboard.domain.usecases.tuna

import kotlin.coroutines.cancellation.CancellationException

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.tuna.responses.SoundsByOwnerIdResponse
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class GetUserSoundData(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(ownerId: String): SoundsByOwnerIdResponse =
        conn.catchAndPropagate {
            // Always requests page 1 with a page size of 1 for the given owner, so only the first
            // sound is asked for, however many the owner has.
            repository.getSoundsByOwner(
                page = 1,
                size = 1,
                ownerId = ownerId,
            )
        }
}
