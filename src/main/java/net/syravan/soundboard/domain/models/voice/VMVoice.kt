/*
 * Describes a voice with display data, tags, assets, flags in Attributes and allowed actions in
 * Capabilities. Equality and hashing look only at id, so sets and maps treat two voices that share
 * an id as one item, even when their other fields differ.
 */
package net.syravan.soundboard.domain.models.voice

import net.syravan.soundboard.domain.models.common.VMVoiceContentSource

data class VMVoice(
    val id: String,
    val name: String,
    val remoteImageUrl: String? = null,
    val tags: List<String> = listOf(),
    val assets: List<VMVoiceAsset> = listOf(),
    val isZVMD: Boolean = false,
    val attributes: Attributes,
    val capabilities: Capabilities,
    val contentSource: VMVoiceContentSource,
    val categories: List<String> = listOf(),
    val keywords: List<String> = listOf(),
    val order: Int = 0,
) {
    data class Attributes(
        val enabled: Boolean,
        val custom: Boolean,
        val purchased: Boolean,
        val new: Boolean,
        val requiresPro: Boolean,
        val isTemporal: Boolean,
    ) {
        /**
         * Only enabled is weighted; the other flags are summed, so flags that differ only in
         * whether custom or new is true get the same hash. That is allowed because equals still
         * compares every field.
         */
        override fun hashCode(): Int {
            return enabled.hashCode() * 31 + requiresPro.hashCode() + custom.hashCode() +
                purchased.hashCode() + new.hashCode() + isTemporal.hashCode()
        }
    }

    data class Capabilities(
        val canBeApplied: Boolean,
        val canBeDeleted: Boolean,
        val canBeCopiedToSoundboard: Boolean,
    ) {
        companion object {
            /**
             * None forbids every action, and Default allows only applying the voice.
             */
            val None = Capabilities(
                canBeApplied = false,
                canBeDeleted = false,
                canBeCopiedToSoundboard = false,
            )

            val Default = Capabilities(
                canBeApplied = true,
                canBeDeleted = false,
                canBeCopiedToSoundboard = false,
            )
        }
    }

    /**
     * A copy with changed fields still equals the original, so hashCode must stay based on id
     * alone.
     */
    override fun equals(other: Any?): Boolean {
        return other is VMVoice && other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
