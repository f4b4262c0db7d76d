package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard

internal suspend fun MainScreenViewModel.runShareSoundButtonTap(
    soundboard: VMSoundboard,
    sound: VMSound
) {
    // Map soundboard type to share source action
    val sourceAction = when (soundboard.type) {
        VMSoundboard.Type.Static -> SoundboardsEventTracker.ShareSoundSourceAction.DemoSoundboard
        VMSoundboard.Type.Custom -> SoundboardsEventTracker.ShareSoundSourceAction.CustomSoundboard
        // DynamicGenerated reports the same action as Collection, so tracking cannot tell them
        // apart; Static counts as demo.
        VMSoundboard.Type.DynamicGenerated -> SoundboardsEventTracker.ShareSoundSourceAction.CollectionSoundboard
        VMSoundboard.Type.Collection -> SoundboardsEventTracker.ShareSoundSourceAction.CollectionSoundboard
    }

    shareSound(sound, sourceAction)
}
