/*
 * Reacts to each login session emission by setting the view model's logged-in flag and restarting
 * the search from the first results page.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.flow.FlowCollector

import net.syravan.soundboard.domain.models.syravan.SyravanAPISession
import net.syravan.soundboard.presentation.soundboards.models.search.MainSoundboardSearchSource

class LoginSessionCollector(private val viewModel: MainScreenSearchViewModel) : FlowCollector<SyravanAPISession?> {
    override suspend fun emit(value: SyravanAPISession?) {
        viewModel._userIsLoggedIn.value = value != null
        // A logged-out user is put back on the Sounds source.
        if (!viewModel.userIsLoggedIn.value) {
            viewModel._selectedSearchSource.value = MainSoundboardSearchSource.Sounds
        }
        viewModel.resetCurrentSearchResultSoundsPage()
        viewModel.updateSearch(newSearch = true)
    }
}
