package net.syravan.soundboard.data.staticcontent

import kotlinx.serialization.Serializable

/**
 * A versioned static content file.
 */
@Serializable
data class StaticContentJsonVersion2(
    val fileVersion: Int,
    val content: List<StaticContentItemJson>
)
