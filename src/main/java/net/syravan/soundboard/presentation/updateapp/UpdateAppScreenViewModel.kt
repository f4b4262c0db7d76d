/*
 * Handles the update screen's store button: each tap logs and then invokes the store-opening use
 * case in a new coroutine.
 */
package net.syravan.soundboard.presentation.updateapp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.syravan.OpenAppInStoreUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import org.koin.core.annotation.Factory

@Factory
class UpdateAppScreenViewModel(
    private val openAppInStoreUseCase: OpenAppInStoreUseCase
) : VMViewModel() {
    companion object {
        private const val TAG = "UpdateAppScreenViewModel"
    }

    fun onAppInStoreButtonTap() {
        // Launched on the default dispatcher, so the use case runs off the main thread.
        viewModelScope.launch(Dispatchers.Default) {
            VMLog.d(TAG, "onAppInStoreButtonTap")

            openAppInStoreUseCase.invoke()
        }
    }
}
