/*
 * Opens the dev menu by passing a newly built route request to the view model's navigation use
 * case.
 */
package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.navigation.DevMenuScreenNavigationRoute

internal class DevMenuSelectedAction(
    private val viewModel: MainScreenViewModel,
) {

    suspend operator fun invoke() {
        viewModel.navigateToUseCase.invoke(DevMenuScreenNavigationRoute.request())
    }
}
