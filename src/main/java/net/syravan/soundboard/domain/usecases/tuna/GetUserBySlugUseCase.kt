/*
 * Fetches one TunaUser by slug rather than by id. The repository lookup is routed through the
 * shared connection error handler, and its result is returned.
 */
package net.syravan.soundboard.domain.usecases.tuna

import kotlin.coroutines.cancellation.CancellationException

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.tuna.TunaUser
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class GetUserBySlugUseCase(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    /**
     * The slug goes to the repository exactly as given, so callers must be ready for the declared
     * cancellation and HTTP API exceptions.
     */
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(slug: String): TunaUser = conn.catchAndPropagate {
        repository.getUserBySlug(slug)
    }
}
