/*
 * Fetches trending images from the Tenor repository inside the connection error handler and
 * returns them, shuffled and trimmed when random is set.
 */
package net.syravan.soundboard.domain.usecases.tenor

import net.syravan.soundboard.domain.models.tenor.TenorImage
import net.syravan.soundboard.domain.modules.ITenorAPIRepository
import net.syravan.soundboard.domain.usecases.connection.ConnectionErrorHandlerUseCase

import org.koin.core.annotation.Factory

@Factory
class GetTrendingThumbnailsUseCase(
    private val repository: ITenorAPIRepository,
    private val conn: ConnectionErrorHandlerUseCase
) {
    suspend operator fun invoke(
        size: Int,
        random: Boolean
    ): List<TenorImage> {
        return conn.catchAndPropagate {
            val res = repository.trendingImages(size, true)

            // When random is set, the list is shuffled and cut to at most size items. With size 10
            // and 6 results, coerceAtMost gives 6, so subList(0, 6) stays within bounds.
            return@catchAndPropagate if(random) res.results.shuffled().subList(0, size.coerceAtMost(res.results.size)) else res.results
        }
    }
}
