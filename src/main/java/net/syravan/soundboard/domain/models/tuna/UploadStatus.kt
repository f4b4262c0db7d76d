/*
 * Lists three upload states, serialized by constant name, so the encoded values are exactly these
 * lowercase words.
 */
package net.syravan.soundboard.domain.models.tuna

import kotlinx.serialization.Serializable

@Serializable
enum class UploadStatus {
    pending,
    ready,
    failed
}
