/*
 * Passes each emitted external source straight to the view model's
 * lastSelectedExternalSourceUseCase through set, so the newest emission is the one stored.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.flow.FlowCollector
import net.syravan.soundboard.domain.models.common.VMExternalSource

class ExternalSourceCollector(val viewModel: MainScreenViewModel) : FlowCollector<VMExternalSource> {
        override suspend fun emit(value: VMExternalSource) {
            viewModel.lastSelectedExternalSourceUseCase.set(value)
        }
    }
