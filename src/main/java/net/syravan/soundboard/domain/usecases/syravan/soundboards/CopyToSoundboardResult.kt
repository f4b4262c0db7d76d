/*
 * Reports the outcome of a copy; the defaults describe a failure with no exception attached.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

data class CopyToSoundboardResult(
    val successful: Boolean = false,
    val exception: Exception? = null
)
