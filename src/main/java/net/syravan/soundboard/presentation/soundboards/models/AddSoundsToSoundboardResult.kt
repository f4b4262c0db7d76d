/*
 * Splits sounds into those uploaded, each paired with a String, and those that failed.
 */
package net.syravan.soundboard.presentation.soundboards.models

import kotlin.Pair
import net.syravan.soundboard.domain.models.tuna.TunaSound

data class AddSoundsToSoundboardResult(
    val uploadedSounds: List<Pair<String, TunaSound>>,
    val failedSounds: List<TunaSound>,
)
