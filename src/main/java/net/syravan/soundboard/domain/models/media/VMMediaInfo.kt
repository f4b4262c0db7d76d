package net.syravan.soundboard.domain.models.media

import kotlin.time.Duration

/**
 * The constructor is private, so code outside this class cannot build instances directly.
 */
data class VMMediaInfo private constructor(val mediaType: VMMediaType, val format: String, val duration:Duration)
