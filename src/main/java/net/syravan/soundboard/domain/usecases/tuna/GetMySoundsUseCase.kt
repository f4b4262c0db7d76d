/*
 * Fetches one page of sounds owned by a user from the repository, passing size, page, user id and
 * sort through unchanged, inside the connection error handler.
 */
package net.syravan.soundboard.domain.usecases.tuna

import net.syravan.soundboard.domain.models.tuna.responses.SoundsByOwnerIdResponse
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class GetMySoundsUseCase(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    /**
     * Sort defaults to null, so callers may omit it and null is forwarded as is.
     */
    suspend operator fun invoke(size: Int, page: Int, userId: String, sort: String? = null): SoundsByOwnerIdResponse = conn.catchAndPropagate {
        repository.getMySounds(size, page, userId, sort)
    }
}
