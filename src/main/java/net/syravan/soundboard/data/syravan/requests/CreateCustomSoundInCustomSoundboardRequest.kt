package net.syravan.soundboard.data.syravan.requests

import kotlinx.serialization.Serializable

// Custom Audio
@Serializable
data class CreateCustomSoundInCustomSoundboardRequest(
    val name: String,
    val description: String,
    val audioName: String,
    val audioPath: String,
    val audioDuration: Double,
    val audioHash: String,
    val ownerId: String
)
