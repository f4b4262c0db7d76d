/*
 * On each change of search source, stops all playing sounds, refreshes the placeholder text, then
 * stores the source as the last selected one.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.flow.FlowCollector

import net.syravan.soundboard.presentation.soundboards.models.search.MainSoundboardSearchSource

class SearchSourceCollector(private val viewModel: MainScreenSearchViewModel) : FlowCollector<MainSoundboardSearchSource> {
    override suspend fun emit(value: MainSoundboardSearchSource) {
        viewModel.stopAllSoundsActionHandlerUseCase.invoke()
        viewModel.updateSearchPlaceholder()
        viewModel.lastSelectedSearchSourceUseCase.set(value)
    }
}
