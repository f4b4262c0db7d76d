package net.syravan.soundboard.data.staticcontent

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode

/**
 * Subtypes are told apart by their SerialName value in the class discriminator field, so renaming
 * one breaks content that is already serialized.
 */
@Serializable
sealed class StaticContentSource() {

    /**
     * Page and count have no default, so input lacking either fails to decode. Omitted filters
     * become null, true or false, but an explicit null stays null.
     */
    @Serializable
    @SerialName("tuna-api-search")
    data class TunaAPISearchSource(
        val searchTerm: String? = null, // Search term to lookup sound in the Tuna API
        val categoryFilter: String? = null, // Category filter to lookup sounds in the Tuna API
        val tagFilter: String? = null, // Tag filter to lookup sounds in the Tuna API
        val sort: String? = null, // Sort to lookup sounds in the Tuna API
        val explicitFilter: Boolean? = true, // Explicit filter to lookup sounds in the Tuna API
        val speechFilter: Boolean? = false, // Speech filter to lookup sounds in the Tuna API
        val page: Int, // Page to lookup sounds in the Tuna API
        val count: Int, // Amount of sounds per page to lookup in the Tuna API
    ) : StaticContentSource()

    @Serializable
    @SerialName("tuna-sound")
    data class TunaAPISoundSource(
        val id: String, // Tuna API ID of the sound
    ) : StaticContentSource()

    /**
     * Only id and name are required. Omitted fields take their defaults.
     */
    @Serializable
    @SerialName("static-sound")
    data class StaticSoundSource(
        val id: String,
        val name: String,
        val audioUrl: String? = null,
        val audioObfuscationMode: ObfuscationMode = ObfuscationMode.None,
        val imageUrl: String? = null,
        val duration: Double? = null,
        val ownerName: String? = null,
    ) : StaticContentSource()

    @Serializable
    @SerialName("static-voice")
    data class StaticVoiceSource(
        val id: String,
        val name: String,
        val imageUrl: String? = null,
        val enabled: Boolean = true,
        val custom: Boolean = false,
        val purchased: Boolean = false,
        val new: Boolean = false,
        val requiresPro: Boolean = false,
        val isTemporal: Boolean = false
    ) : StaticContentSource()
}
