/*
 * Serializable wrapper whose required results key decodes into a list of TenorImage entries.
 */
package net.syravan.soundboard.domain.models.tenor

import kotlinx.serialization.Serializable

@Serializable
data class SearchTenorImagesResponse(
    val results: List<TenorImage>,
)
