/*
 * Contract for Tenor image lookups. Both calls suspend, take a result size, return a
 * SearchTenorImagesResponse and declare HttpApiException.
 */
package net.syravan.soundboard.domain.modules

import kotlin.coroutines.cancellation.CancellationException
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.tenor.SearchTenorImagesResponse

interface ITenorAPIRepository {
    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun searchImages(size: Int, searchTerm: String): SearchTenorImagesResponse

    @Throws(CancellationException::class, HttpApiException::class)
    suspend fun trendingImages(size: Int, random: Boolean): SearchTenorImagesResponse
}
