/*
 * Translates control API voice data into domain voice models and back. Voices become domain
 * VMVoice objects whose flags depend on the license. Parameters are copied field by field in both
 * directions, and random voice modes map constant to constant. Each pair of functions mirrors the
 * other, so changing a field on one side means updating both.
 */
package net.syravan.soundboard.data.controlapi.models.voice

import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.common.VMVoiceContentSource
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIRandomVoiceMode
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.voice.VMVoiceParameter

/**
 * A non-null imageUrl argument overrides the voice's own URL; otherwise the voice's own URL is
 * used, and a null or empty one becomes null. A null license does not equal Free, so both
 * license-derived flags come out false. canBeApplied follows isEnabled, so a disabled voice under
 * a Free license is marked requiresPro and cannot be applied.
 */
fun VMControlAPIDataVoice.toVMVoice(
    license: VMLicenseType?,
    imageUrl: String? = null
): VMVoice {
    // requiresPro and isTemporal are set only under a Free license, split by isEnabled: Free plus
    // disabled requires Pro. Under any other license both are false. Deleting and copying are never
    // allowed for this source.
    return VMVoice(
        id = this.id,
        name = this.friendlyName,
        remoteImageUrl = imageUrl ?: ( if( this.imageUrl.isNullOrEmpty()) null else this.imageUrl),
        attributes = VMVoice.Attributes(
            enabled = this.isEnabled,
            custom = this.isCustom,
            purchased = this.isPurchased,
            new = this.isNew,
            requiresPro = license == VMLicenseType.Free && !this.isEnabled,
            isTemporal = license == VMLicenseType.Free && this.isEnabled
        ),
        capabilities = VMVoice.Capabilities(
            canBeApplied = this.isEnabled,
            canBeDeleted = false,
            canBeCopiedToSoundboard = false,
        ),
        contentSource = VMVoiceContentSource.ControlAPI
    )
}

/**
 * Copies all eight parameter fields unchanged, with no check of value against minValue and
 * maxValue; toVMVoiceParameter below is its inverse.
 */
fun VMVoiceParameter.toVMControlAPIDataVoiceParameter(): VMControlAPIDataVoiceParameter {
    return VMControlAPIDataVoiceParameter(
        name = this.name,
        default = this.default,
        displayNormalized = this.displayNormalized,
        value = this.value,
        minValue = this.minValue,
        maxValue = this.maxValue,
        typeController = this.typeController,
        listOfKeys = this.listOfKeys
    )
}

fun VMControlAPIDataVoiceParameter.toVMVoiceParameter(): VMVoiceParameter {
    return VMVoiceParameter(
        name = this.name,
        default = this.default,
        displayNormalized = this.displayNormalized,
        value = this.value,
        minValue = this.minValue,
        maxValue = this.maxValue,
        typeController = this.typeController,
        listOfKeys = this.listOfKeys
    )
}

/**
 * The when has no else branch, so adding a constant to either enum breaks compilation here until
 * it is mapped.
 */
fun VMControlAPIDataRandomVoiceMode.toVMControlAPIRandomVoiceMode(): VMControlAPIRandomVoiceMode {
    return when (this) {
        VMControlAPIDataRandomVoiceMode.AllVoices -> VMControlAPIRandomVoiceMode.AllVoices
        VMControlAPIDataRandomVoiceMode.FreeVoices -> VMControlAPIRandomVoiceMode.FreeVoices
        VMControlAPIDataRandomVoiceMode.FavouriteVoices -> VMControlAPIRandomVoiceMode.FavouriteVoices
        VMControlAPIDataRandomVoiceMode.CustomVoices -> VMControlAPIRandomVoiceMode.CustomVoices
    }
}

/**
 * Inverse of toVMControlAPIRandomVoiceMode; the two must stay in step.
 */
fun VMControlAPIRandomVoiceMode.toVMControlAPIRDataRandomVoiceMode(): VMControlAPIDataRandomVoiceMode {
    return when (this) {
        VMControlAPIRandomVoiceMode.AllVoices -> VMControlAPIDataRandomVoiceMode.AllVoices
        VMControlAPIRandomVoiceMode.FreeVoices -> VMControlAPIDataRandomVoiceMode.FreeVoices
        VMControlAPIRandomVoiceMode.FavouriteVoices -> VMControlAPIDataRandomVoiceMode.FavouriteVoices
        VMControlAPIRandomVoiceMode.CustomVoices -> VMControlAPIDataRandomVoiceMode.CustomVoices
    }
}
