/*
 * Passes a create-soundboard selection on to the view model's navigation method.
 */
package net.syravan.soundboard.presentation.soundboards

internal class CreateSoundboardSelectedAction(
    private val viewModel: MainScreenViewModel,
) {

    suspend operator fun invoke() {
        viewModel.navigateToCreateSoundboard()
    }
}
