package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.navigation.EditSoundScreenNavigationRoute
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard

internal suspend fun MainScreenViewModel.onEditSoundButtonTap(soundboard: VMSoundboard, sound: VMSound) {
    // Stops every player first, so no sound keeps playing while the edit screen is open.
    multipleInputPlayerUseCase.stopAllPlayers()
    val navigationArgs = EditSoundScreenNavigationRoute.Args(
        soundboard,
        sound,
        null
    )
    val navRoute = EditSoundScreenNavigationRoute.request(navigationArgs)
    val args = navigateToForResultUseCase(navRoute)
    // A non-null result is enough to trigger a refresh.
    if (args != null) { refreshData() }
}
