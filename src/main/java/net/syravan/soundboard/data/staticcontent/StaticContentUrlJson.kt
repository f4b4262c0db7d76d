/*
 * Holds one nullable URL string, decoded from JSON by kotlinx.serialization.
 */
package net.syravan.soundboard.data.staticcontent

import kotlinx.serialization.Serializable

@Serializable
data class StaticContentUrlJson(
    val staticContentJsonUrl: String?
)
