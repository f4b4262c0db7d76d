package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.navigation.VMForPCScreenNavigationRoute

internal suspend fun MainScreenViewModel.handleVmForPcSelected() {
    val request = VMForPCScreenNavigationRoute.request()
    val result = navigateToForResultUseCase(request)
    // Connects only when setup succeeded and parameters came back; a null result does nothing.
    if (result?.configuredSuccessfully == true && result.connectionParameters != null) {
        controllerViewModel.connectWithParams(result.connectionParameters!!)
    }
}
