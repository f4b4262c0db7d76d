/*
 * Turns a Boolean flow into showing or dismissing the performance warning toast through the view
 * model's commonDialogs. It acts only while the grid manager is in PREPARE mode and the view
 * model's lifecycle is STARTED.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.flow.FlowCollector
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModelState

class PerformanceWarningCollector(val viewModel: MainScreenViewModel) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // Emissions that arrive in any other mode or lifecycle state are dropped, not
            // deferred, so the toast is left as it was.
            if (viewModel.gridManagerState.value.mode != GridManagerMode.PREPARE) return
            if (viewModel.lifecycleState.value != VMViewModelState.STARTED) return
            when (value) {
                true -> viewModel.commonDialogs.showPerformanceWarningToast()
                false -> viewModel.commonDialogs.dismissToast()
            }
        }
    }
