/*
 * Searches sounds by forwarding paging, optional filters and flags to the repository through the
 * connection error handler. The repository's response is returned.
 */
package net.syravan.soundboard.domain.usecases.tuna

import kotlin.coroutines.cancellation.CancellationException

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.tuna.responses.SearchSoundsResponse
import net.syravan.soundboard.domain.modules.ITunaAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class SearchSoundsUseCase(
    private val repository: ITunaAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase,
) {
    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(
        size: Int,
        page: Int,
        searchTerm: String? = null,
        categoryFilter: String? = null,
        tagFilter: String? = null,
        sort: String? = null,
        filterExplicit: Boolean = true,
        speech: Boolean = false,
    ): SearchSoundsResponse = conn.catchAndPropagate {
        // All eight arguments are passed by position. Because size and page are both Int, swapping
        // them would still compile, so the order must match the repository's signature.
        repository.searchSounds(
            size,
            page,
            searchTerm,
            categoryFilter,
            tagFilter,
            sort,
            filterExplicit,
            speech,
        )
    }
}
