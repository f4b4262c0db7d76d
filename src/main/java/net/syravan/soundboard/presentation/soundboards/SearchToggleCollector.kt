/*
 * Reacts to the search toggle: turning it off resets the search values, and turning it on starts a
 * new search.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.flow.FlowCollector

class SearchToggleCollector(private val viewModel: MainScreenSearchViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        when (value) {
            false -> viewModel.resetValues()
            else -> viewModel.updateSearch(newSearch = true)
        }
        // Players stop in either case.
        viewModel.multipleInputPlayerUseCase.stopAllPlayers()
        viewModel.updateSearchPlaceholder()
    }
}
