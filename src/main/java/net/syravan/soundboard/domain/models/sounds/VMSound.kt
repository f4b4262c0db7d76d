package net.syravan.soundboard.domain.models.sounds

import kotlin.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import net.syravan.soundboard.domain.models.common.VMSoundContentSource
import net.syravan.soundboard.domain.models.mediaplayer.MediaPlayerInfo
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.presentation.common.flow.CMutableStateFlow
import net.syravan.soundboard.presentation.common.flow.cMutableStateFlow

data class VMSound(
    val id: String,
    val name: String,
    val audioUrl: String? = null,
    val audioObfuscationMode: ObfuscationMode = ObfuscationMode.None,
    val remoteImageUrl: String? = null,
    val tags: List<String> = emptyList(),
    val duration: Duration? = null,
    val ownerName: String? = null,
    val attributes: Attributes,
    val capabilities: Capabilities,
    val contentSource: VMSoundContentSource,
) {
    data class Attributes(
        val enabled: Boolean,
        val requiresPro: Boolean,
        val playInfo: CMutableStateFlow<MediaPlayerInfo?> = MutableStateFlow<MediaPlayerInfo?>(null).cMutableStateFlow()
    ) {
        // The play state is runtime-only and does not take part in equality.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Attributes) return false
            if (enabled != other.enabled) return false
            return requiresPro == other.requiresPro
        }

        /**
         * Hashes only the two fields equals compares, so equal attributes always share a hash.
         */
        override fun hashCode(): Int = enabled.hashCode() * 31 + requiresPro.hashCode()
    }

    data class Capabilities(
        val canBePlayed: Boolean,
        val canBeDeleted: Boolean,
        val canEditName: Boolean,
        val canBeCopiedToSoundboard: Boolean,
        var canBeShared: Boolean
    ) {
        companion object {
            /**
             * Shared instance; canBeShared is a var, so changing it here affects every sound using
             * None.
             */
            val None = Capabilities(
                canBePlayed = true,
                canBeDeleted = false,
                canEditName = false,
                canBeCopiedToSoundboard = false,
                canBeShared = false
            )

            /**
             * Unlike None, allows renaming, copying to a soundboard and sharing.
             */
            val Default = Capabilities(
                canBePlayed = true,
                canBeDeleted = false,
                canEditName = true,
                canBeCopiedToSoundboard = true,
                canBeShared = true
            )
        }
    }

    /**
     * Identity is the id and the name: copies with other attributes compare equal and collapse in
     * sets and map keys, while a renamed sound differs, so that a state holding it is published.
     */
    override fun hashCode(): Int = id.hashCode()
    override fun equals(other: Any?): Boolean = other is VMSound && other.id == id && other.name == name
}

/**
 * Same as Capabilities.Default except canEditName is false. A new instance on every read, so a
 * caller may adjust canBeShared on it without touching other sounds.
 */
val DEFAULT_SOUND_CAPABILITIES: VMSound.Capabilities
    get() = VMSound.Capabilities(
        canBePlayed = true,
        canBeDeleted = false,
        canEditName = false,
        canBeCopiedToSoundboard = true,
        canBeShared = true
    )
