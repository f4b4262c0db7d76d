/*
 * Serializable wrapper holding a single resources list of VMAPIResource entries, keyed by property
 * name.
 */
package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.syravan.models.VMAPIResource

@Serializable
data class GetAllResourcesResponse(
    val resources: List<VMAPIResource>,
)
