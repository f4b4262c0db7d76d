/*
 * Models a soundboard with its voices and sounds, plus nested types for its kind, its enabled flag
 * and sort order, and which actions it permits.
 */
package net.syravan.soundboard.domain.models.sounds

import net.syravan.soundboard.domain.models.common.VMSoundboardContentSource
import net.syravan.soundboard.domain.models.social.VMFollower
import net.syravan.soundboard.domain.models.voice.VMVoice

/**
 * Voices and sounds are mutable properties in the primary constructor, so reassigning them changes
 * this object's equals and hashCode results.
 */
data class VMSoundboard(
    val id: String,
    val name: String,
    val description: String,
    val type: Type,
    val imageUrl: String? = null,
    var voices: List<VMVoice>,
    var sounds: List<VMSound>,
    val isOwned: Boolean,
    val shared: Boolean = false,
    val followers: List<VMFollower> = emptyList(),
    val attributes: Attributes,
    val capabilities: Capabilities,
    val contentSource: VMSoundboardContentSource,
) {
    enum class Type {
        Static,
        Custom,
        DynamicGenerated,
        Collection
    }

    data class Capabilities(
        val canBeSelected: Boolean,
        val canAddNewSounds: AddNewItemsCapability,
        val canEditName: Boolean,
        val canBeDeleted: Boolean
    ) {
        /**
         * Unlike the Boolean flags beside it, this capability has a third state between No and
         * Yes.
         */
        enum class AddNewItemsCapability {
            No, RequiresPro, Yes
        }
    }

    data class Attributes(
        val enabled: Boolean,
        val order: Int
    )

}
