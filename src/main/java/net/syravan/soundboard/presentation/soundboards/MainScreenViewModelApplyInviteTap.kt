package net.syravan.soundboard.presentation.soundboards

fun MainScreenViewModel.applyInviteTap() {
    val selectedSb = gridManagerState.value.selectedSoundboard
    // With no soundboard selected, the tap does nothing.
    if (selectedSb != null) {
        _showInviteSheet.value = true
        inviteToSoundboardViewModel.onSheetExpanded(selectedSb)
    }
}
