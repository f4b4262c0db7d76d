/*
 * Dispatches a grid cell tap: for a non-null item it fires the press vibration, then routes the
 * item to the view model's sound or voice handler.
 */
package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.voice.VMVoice

class GridCellTap(private val item: Any?, private val viewModel: MainScreenSearchViewModel) {
    suspend operator fun invoke() {
        item?.let {
            viewModel.gridItemPressFeedbackVibrateUseCase.invoke()
            // Other item types get the vibration only.
            when (it) {
                is VMSound -> {
                    viewModel.onGridSoundTap(it)
                }
                is VMVoice -> {
                    viewModel.onGridVoiceTap(it)
                }
            }
        }
    }
}
