/*
 * One asset of a voice, with its type, checksum, URL, privacy flag and update time.
 */
package net.syravan.soundboard.domain.models.voice

import kotlinx.datetime.Instant

data class VMVoiceAsset(
    val id: String,
    val type: VMVoiceAssetType,
    val name: String,
    val checksum: String,
    val url: String,
    val isPrivate: Boolean,
    val updatedAt: Instant,
)
