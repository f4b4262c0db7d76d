/*
 * Serializable request payload with three nullable fields: name, description and icon.
 */
package net.syravan.soundboard.data.syravan.requests

import kotlinx.serialization.Serializable

@Serializable
data class ModifyCustomSoundRequest(
    val name: String?,
    val description: String?,
    val icon: String?
)
