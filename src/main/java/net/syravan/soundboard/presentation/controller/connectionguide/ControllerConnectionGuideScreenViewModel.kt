/*
 * Runs the connection guide screen. It logs the instructions step when created. When the scan
 * button is tapped, it opens the scan-code screen and waits for that screen's result. A successful
 * result is passed back by popping this screen with the same connection parameters.
 */
package net.syravan.soundboard.presentation.controller.connectionguide

import kotlinx.coroutines.launch

import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.navigation.NavigateToForResultUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopBackUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopUpToRootUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.controller.ControllerEventTracker

import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

/**
 * navRequest comes from the caller as a Koin injected parameter, and a new view model is built for
 * each injection.
 */
@Factory
class ControllerConnectionGuideScreenViewModel(
    @InjectedParam private val navRequest: NavigationRequest<Unit>,
    private val navigateToForResultUseCase: NavigateToForResultUseCase,
    private val popBackUseCase: PopBackUseCase,
    private val tracker: ControllerEventTracker,
    private val popUpToRootUseCase: PopUpToRootUseCase
) : VMViewModel() {
    companion object {
        private const val TAG = "ControllerConnectionGuideScreenViewModel"
    }

    /**
     * Records that the user reached the instructions screen.
     */
    override suspend fun onCreate() {
        tracker.sendConnectToDesktop(ControllerEventTracker.ConnectionStep.InstructionsScreen)
    }


    fun onScanButtonTap() {
        viewModelScope.launch {
            // The nullable cast lets a null result through, which then fails the check below, so
            // nothing happens. A result of any other type would throw here.
            val result = navigateToForResultUseCase.invoke(ControllerScanCodeNavigationRoute.request()) as ControllerScanCodeNavigationRoute.Result?
            if (result?.configuredSuccessfully == true) {
                // A fresh Result marked true is built, carrying only the connection parameters
                // back to whoever opened this screen.
                popBackUseCase.invoke(ControllerScanCodeNavigationRoute.Result(true, result.connectionParameters))
            }
        }
    }
}
