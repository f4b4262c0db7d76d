package net.syravan.soundboard.presentation.soundboards

/**
 * Calls [MainScreenViewModel.refreshData] with all of its default arguments.
 */
internal suspend fun MainScreenViewModel.refreshDataWithDefaults() {
    // Callers needing non-default arguments must call refreshData directly.
    refreshData()
}
