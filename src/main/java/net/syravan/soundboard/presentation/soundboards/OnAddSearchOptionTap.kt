package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.launch

fun MainScreenViewModel.onAddSearchOptionTap() {
    scope.launch {
        // Tapping only activates the search field and enters no query.
        searchViewModel.onSearchFieldActiveChange(active = true)
    }
}
