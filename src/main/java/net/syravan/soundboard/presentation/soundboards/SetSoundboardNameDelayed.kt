package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay

internal suspend fun MainScreenViewModel.setSoundboardNameDelayed(name: String) {
    // Emits the name cut to 51 characters first, then after a short delay cut to 50
    _soundboardName.value = name.dropLast(name.length - 51)
    // The pause lets collectors observe the first value before it is replaced.
    delay(20)
    _soundboardName.value = name.dropLast(name.length - 50)
}
