package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.StateFlow

/**
 * Shows the free-voices roll timer in seconds and lets it be stepped or typed; every change goes
 * to onSetFreeVoicesRollTimerClick, and the display follows timerSeconds.
 */
@Composable
fun RowFreeVoicesRollComp(
    timerSeconds: StateFlow<Int>,
    onSetFreeVoicesRollTimerClick: (Int) -> Unit,
) {
    RowComp(label = "Free voices roll (s)") {
        NumberInputComp(
            valueStateFlow = timerSeconds,
            onValueChange = onSetFreeVoicesRollTimerClick,
        )
    }
}
