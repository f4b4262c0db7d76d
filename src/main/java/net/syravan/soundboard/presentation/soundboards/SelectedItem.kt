/*
 * Holds an optional sound and an optional voice; both default to null.
 */
package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.voice.VMVoice

data class SelectedItem(
    val sound: VMSound? = null,
    val voice: VMVoice? = null
)
