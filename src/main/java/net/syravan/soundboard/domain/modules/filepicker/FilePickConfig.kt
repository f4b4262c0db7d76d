/*
 * Settings for a file pick: the accepted MIME types, the destination path, and an overwrite flag
 * that defaults to true.
 */
package net.syravan.soundboard.domain.modules.filepicker

data class FilePickConfig(
    val mimeTypes: List<String>,
    val outputPath: String,
    val overwrite: Boolean = true
)
