/*
 * Holds optional recorder settings; every field defaults to null, so callers set only the values
 * they need.
 */
package net.syravan.soundboard.domain.modules

import kotlin.time.Duration

import net.syravan.soundboard.domain.models.common.AudioFormat

data class AudioRecorderOptions(
    val maxDuration: Duration? = null,
    val amplitudeUpdateInterval: Duration? = null,
    val recorderSampleRate: Int? = null,
    val channelsCount: Int? = null,
    val audioFormat: AudioFormat? = null
)
