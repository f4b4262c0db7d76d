/*
 * Audio sample formats, each carrying its frame size in bytes.
 */
package net.syravan.soundboard.domain.models.common

enum class AudioFormat(val frameSizeInBytes: Int) {
    SHORT16(2),
    FLOAT32(4),
}
