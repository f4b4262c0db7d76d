/*
 * Fetches autocomplete suggestions for a search term. The requested count and the term are passed
 * to the repository inside the connection error handler.
 */
package net.syravan.soundboard.domain.usecases.tuna

import kotlin.coroutines.cancellation.CancellationException

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class SearchAutocompleteUseCase(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(size: Int, searchTerm: String): List<String> =
        conn.catchAndPropagate {
            // Arguments are passed by position with size first, so their order must match the
            // repository's parameter order.
            repository.searchAutocomplete(size, searchTerm)
        }
}
