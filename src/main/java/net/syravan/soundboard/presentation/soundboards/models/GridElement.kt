/*
 * Describes one grid cell with a name, a position and optional audio and image URLs.
 */
package net.syravan.soundboard.presentation.soundboards.models

data class GridElement(
    val id: String,
    val audioUrl: String? = null,
    val imageUrl: String? = null,
    val name: String,
    val index: Int,
)
