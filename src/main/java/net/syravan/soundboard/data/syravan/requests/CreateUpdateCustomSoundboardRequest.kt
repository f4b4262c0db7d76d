package net.syravan.soundboard.data.syravan.requests

import kotlinx.serialization.Serializable

// Custom Soundboards
@Serializable
data class CreateUpdateCustomSoundboardRequest(
    val name: String,
    val description: String? = null
)
