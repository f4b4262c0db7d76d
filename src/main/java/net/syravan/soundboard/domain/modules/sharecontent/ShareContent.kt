/*
 * Models what can be shared: plain text, or a file at an okio Path with a MIME type, whose share
 * file name, title and text are optional and default to null.
 */
package net.syravan.soundboard.domain.modules.sharecontent

import okio.Path

sealed class ShareContent {

    data class Text(val content: String) : ShareContent()

    data class MediaFile(
        val filePath: Path,
        val mimeType: String,
        val fileNameOnShare: String? = null,
        val title: String? = null,
        val text: String? = null,
    ) : ShareContent()
}
