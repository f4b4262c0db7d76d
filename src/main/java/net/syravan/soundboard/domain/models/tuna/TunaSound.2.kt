package net.syravan.soundboard.domain.models.tuna

val TunaSound.isLoud: Boolean
    get() {
        // Amplitude matters only when loudness exists; a missing amplitude counts as not above the
        // maximum.
        val isAboveMaximumAmplitude = properties?.maximumAmplitude?.let { it >= 120 } == true

        // Without a loudness value the sound is never treated as loud.
        return properties?.loudness?.let { it in -13.0F..13.0F || isAboveMaximumAmplitude } ?: false
    }

val TunaSound.isExplicit: Boolean
    get() = explicit || moderationStatus == "explicit"
