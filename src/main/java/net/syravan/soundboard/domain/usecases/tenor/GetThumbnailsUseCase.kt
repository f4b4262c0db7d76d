/*
 * Searches images through the Tenor repository and returns the result list, with the call wrapped
 * in the connection error handler's catchAndPropagate.
 */
package net.syravan.soundboard.domain.usecases.tenor

import net.syravan.soundboard.domain.models.tenor.TenorImage
import net.syravan.soundboard.domain.modules.ITenorAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class GetThumbnailsUseCase(
    private val repository: ITenorAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    suspend operator fun invoke(
        size: Int,
        searchTerm: String
    ): List<TenorImage> {
        return conn.catchAndPropagate {
            // size and searchTerm go straight to searchImages, and only the results field of the
            // response is returned.
            val res = repository.searchImages(size, searchTerm)

            return@catchAndPropagate res.results
        }
    }
}
