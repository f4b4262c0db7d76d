/*
 * Holds the single id field deserialized from a join-collection response.
 */
package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable

@Serializable
internal data class JoinSharedCollectionResponse(
    val id: String,
)
