/*
 * Fetches one page of sounds belonging to an owner by calling the repository inside the connection
 * error handler's catchAndPropagate wrapper, and returns the repository's response as the use
 * case's result.
 */
package net.syravan.soundboard.domain.usecases.tuna

import kotlin.coroutines.cancellation.CancellationException

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.tuna.responses.SoundsByOwnerIdResponse
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class SoundsByOwnerIdUseCase(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    /**
     * Kotlin does not force callers to handle these; the annotation lists them for Java callers of
     * invoke.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(size: Int, page: Int, ownerId: String, sort: String? = null): SoundsByOwnerIdResponse {
        // size, page and ownerId are forwarded unchecked, and sort is passed on as given, null
        // included.
        return conn.catchAndPropagate {
            repository.getSoundsByOwner(size, page, ownerId, sort)
        }
    }
}
