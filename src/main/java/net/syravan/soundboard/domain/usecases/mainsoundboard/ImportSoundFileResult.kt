/*
 * Outcome of an import: success, user cancellation, or failure with an optional Error.
 */
package net.syravan.soundboard.domain.usecases.mainsoundboard

data class ImportSoundFileResult(
    val success: Boolean,
    val cancelled: Boolean,
    val error: Error? = null
)
