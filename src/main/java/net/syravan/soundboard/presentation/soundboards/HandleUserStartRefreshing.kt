/*
 * Plays the local SHORT_FART sound through the view model's sound player whenever a refresh
 * starts.
 */
package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.usecases.media.LocalSoundsPlayerUseCase

internal suspend fun MainScreenViewModel.handleUserStartRefreshing() {
    localSoundsPlayerUseCase.play(LocalSoundsPlayerUseCase.Sound.SHORT_FART)
}
