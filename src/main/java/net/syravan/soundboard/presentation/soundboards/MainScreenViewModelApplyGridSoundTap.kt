package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.usecases.actions.SoundItemTapActionHandlerUseCase

suspend fun MainScreenViewModel.applyGridSoundTap(sound: VMSound, soundboard: VMSoundboard) {
    val playMode = soundItemTapActionHandlerUseCase(sound)
    // A tap that played nothing sends no tracking and starts no animations.
    if (playMode == SoundItemTapActionHandlerUseCase.PlayMode.NotPlayed) return

    // DynamicGenerated and Collection boards are both tracked as CollectionSoundboard.
    val soundboardType = when (soundboard.type) {
        VMSoundboard.Type.Static -> SoundboardsEventTracker.PlaySoundSourceAction.DemoSoundboard
        VMSoundboard.Type.Custom -> SoundboardsEventTracker.PlaySoundSourceAction.CustomSoundboard
        VMSoundboard.Type.DynamicGenerated -> SoundboardsEventTracker.PlaySoundSourceAction.CollectionSoundboard
        VMSoundboard.Type.Collection -> SoundboardsEventTracker.PlaySoundSourceAction.CollectionSoundboard
    }
    tracker.sendPlaySound(soundboardType, sound.id, sound.name, false)

    // handle smash the button
    _showSmashButtonAnimation.value = checkSmashButtonUseCase(sound.id)
    if (checkComboTapUseCase(sound.id)) {
        // Each combo tap adds one to the counter, which is never reset here.
        _comboTapIterations.value += 1
    }

    // handle periodical animation
    _showPeriodicalTapAnimation.value = checkPeriodicalTapUseCase()

    // check show in app review
    checkShowInAppReviewUseCase()
}
