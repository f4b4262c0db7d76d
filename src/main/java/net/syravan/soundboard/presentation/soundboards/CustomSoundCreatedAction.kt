/*
 * Reloads the main screen's data once a custom sound has been created.
 */
package net.syravan.soundboard.presentation.soundboards

internal class CustomSoundCreatedAction(
    private val viewModel: MainScreenViewModel,
) {

    suspend operator fun invoke() {
        viewModel.refreshData()
    }
}
