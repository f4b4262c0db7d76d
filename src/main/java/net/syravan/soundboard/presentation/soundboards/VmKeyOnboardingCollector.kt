/*
 * Decides from each emitted dongle model whether to show the VM key onboarding sheet, and opens it
 * only while the view model's shown flag is unset.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import net.syravan.soundboard.domain.models.usdk.VMRealtimeDongleModel
import net.syravan.soundboard.domain.modules.platform.Platform

internal class VmKeyOnboardingCollector(
    private val viewModel: MainScreenViewModel,
) : FlowCollector<VMRealtimeDongleModel?> {

    override suspend fun emit(model: VMRealtimeDongleModel?) {
        // Any other model, including null, hides the sheet.
        if (model != VMRealtimeDongleModel.VMKeyV2) {
            viewModel._showVMKeyOnboardingSheet.value = false
            return
        }
        if (viewModel.vmKeyOnboardingShown) return

        viewModel.vmKeyOnboardingShown = true
        // Other sheets are closed first, and on iOS a short pause comes before this one is shown.
        viewModel.hideAllBottomSheets()
        if (Platform.isIOS) delay(400L)
        viewModel._showVMKeyOnboardingSheet.value = true
    }
}
