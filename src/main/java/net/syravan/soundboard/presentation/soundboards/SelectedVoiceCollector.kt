/*
 * On each grid manager state emission, stores the selected voice's id through the view model's
 * lastSelectedVoiceIdUseCase.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.flow.FlowCollector
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState

class SelectedVoiceCollector(val viewModel: MainScreenViewModel) : FlowCollector<GridManagerState> {
        override suspend fun emit(value: GridManagerState) {
            // When no voice is selected, an empty string is stored instead of null.
            viewModel.lastSelectedVoiceIdUseCase.set(value.selectedVoice?.id ?: "")
        }
    }
