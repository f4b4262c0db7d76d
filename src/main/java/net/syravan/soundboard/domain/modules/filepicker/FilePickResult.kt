/*
 * Outcome of a file pick: a nullable path, a cancelled flag and an optional FilePickError.
 */
package net.syravan.soundboard.domain.modules.filepicker

import okio.Path

data class FilePickResult(val filePath: Path?, val cancelled: Boolean, val error: FilePickError? = null)
