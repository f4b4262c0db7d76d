package net.syravan.soundboard.presentation.sound

import kotlinx.coroutines.delay

// Waits one second, then presses the sound button.
internal suspend fun EditSoundScreenViewModel.pressSoundButtonAfterDelay() {
    // delay suspends rather than blocks; if the caller's coroutine is cancelled first, the press
    // never happens.
    delay(1000)
    onSoundButtonPressed()
}
