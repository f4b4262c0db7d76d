package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.navigation.SettingsScreenNavigationRoute

internal suspend fun MainScreenViewModel.runSettingsAboutSelected() {
    // About selection navigates to the general settings screen route.
    navigateToUseCase(SettingsScreenNavigationRoute.request())
}
