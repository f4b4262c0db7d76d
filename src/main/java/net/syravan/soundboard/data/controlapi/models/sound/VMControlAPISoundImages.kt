/*
 * Pairs an optional okio path with an optional checksum string, both defaulting to null.
 */
package net.syravan.soundboard.data.controlapi.models.sound

import okio.Path

data class VMControlAPISoundImages(
    val defaultPath: Path? = null,
    val defaultChecksum: String? = null,
)
