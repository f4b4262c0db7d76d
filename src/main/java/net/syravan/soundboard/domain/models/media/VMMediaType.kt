/*
 * Tells video media from audio; these two are the only kinds.
 */
package net.syravan.soundboard.domain.models.media

enum class VMMediaType {
    Video,
    Audio
}
