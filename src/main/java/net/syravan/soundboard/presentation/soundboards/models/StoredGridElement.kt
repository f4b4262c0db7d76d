/*
 * Keeps only a grid element's id and index, without a name or media URLs.
 */
package net.syravan.soundboard.presentation.soundboards.models

data class StoredGridElement(
    val id: String,
    val index: Int,
)
