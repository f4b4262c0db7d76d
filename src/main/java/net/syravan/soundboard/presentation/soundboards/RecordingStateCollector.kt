/*
 * Closes all bottom sheets through the view model once recording reaches FINISHED or
 * RECORDING_PERMISSION_DENIED. Every other recording state is ignored.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.flow.FlowCollector
import net.syravan.soundboard.domain.models.recorder.RecordingState

class RecordingStateCollector(val viewModel: MainScreenViewModel) : FlowCollector<RecordingState> {
        override suspend fun emit(value: RecordingState) {
            when (value) {
                RecordingState.FINISHED -> viewModel.hideAllBottomSheets()
                RecordingState.RECORDING_PERMISSION_DENIED -> viewModel.hideAllBottomSheets()
                else -> Unit
            }
        }
    }
