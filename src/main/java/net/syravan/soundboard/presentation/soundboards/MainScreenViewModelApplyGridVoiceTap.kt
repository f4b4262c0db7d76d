package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.voice.VMVoice

suspend fun MainScreenViewModel.applyGridVoiceTap(voice: VMVoice) {
    // Tracked before the handler runs, whatever the tap turns out to do.
    tracker.sendVoiceUnselected()
    voiceItemTapActionHandlerUseCase(voice)
}
