/*
 * Serializable ControlAPI soundboard payload read by toVMSoundboard, with JSON keys "enabled" and
 * "showProLogo" mapped onto isEnabled and requiresPro.
 */
package net.syravan.soundboard.data.controlapi.models.soundboard

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSound
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoice

/**
 * Payloads without sounds or voices arrays decode to empty lists.
 */
@Serializable
data class VMControlAPIDataSoundboard(
    val id: String,
    val name: String,
    var isCustom: Boolean,

    @SerialName("enabled")
    var isEnabled: Boolean,

    @SerialName("showProLogo")
    var requiresPro: Boolean,

    var sounds: List<VMControlAPIDataSound> = arrayListOf(),
    var voices: List<VMControlAPIDataVoice> = arrayListOf(),
)
