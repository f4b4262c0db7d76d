/*
 * Turns a sound pick into a plain (VMSound) -> Unit callback that forwards each sound to the view
 * model's onSoundSelected.
 */
package net.syravan.soundboard.app.ui.screens.onboarding

import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.presentation.onboarding.OnboardingScreenViewModel

internal class OnboardingSoundSelectionReference(
    private val viewModel: OnboardingScreenViewModel,
) : (VMSound) -> Unit {
    override fun invoke(sound: VMSound) {
        viewModel.onSoundSelected(sound)
    }
}
