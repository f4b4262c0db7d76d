package net.syravan.soundboard.domain.models.media

import kotlin.time.Duration

/**
 * Instances are built by the media analyzer from the probed file.
 */
data class VMMediaInfo(val mediaType: VMMediaType, val format: String, val duration:Duration)
