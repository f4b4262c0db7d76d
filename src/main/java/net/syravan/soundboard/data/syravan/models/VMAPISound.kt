/*
 * Describes one sound decoded from serialized data, where only id and name are required.
 */
package net.syravan.soundboard.data.syravan.models

import kotlinx.serialization.Serializable

/**
 * Absent audioUrl, imageUrl or duration fields take their null defaults when decoded.
 */
@Serializable
data class VMAPISound(
    val id: String,
    val audioUrl: String? = null,
    val imageUrl: String? = null,
    val duration: Double? = null,
    val name: String
)
