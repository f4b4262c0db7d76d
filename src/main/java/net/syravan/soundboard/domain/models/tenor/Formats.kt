/*
 * Serializable holder of three required media variants, decoded from JSON keys matching the
 * property names exactly.
 */
package net.syravan.soundboard.domain.models.tenor

import kotlinx.serialization.Serializable

@Serializable
data class Formats(
    val gif: MediaFormat,
    val webm: MediaFormat,
    val tinygifpreview: MediaFormat,
)
