/*
 * Holds a download's progress as an Int alongside an error flag.
 */
package net.syravan.soundboard.domain.models.download

data class DownloadFileState(val progress: Int, val error: Boolean)
