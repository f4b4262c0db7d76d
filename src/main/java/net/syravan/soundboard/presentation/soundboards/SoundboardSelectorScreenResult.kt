/*
 * Pairs a success flag with a list of VMSoundboard values.
 */
package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.sounds.VMSoundboard

data class SoundboardSelectorScreenResult(
    val success: Boolean,
    val soundboards: List<VMSoundboard>
)
