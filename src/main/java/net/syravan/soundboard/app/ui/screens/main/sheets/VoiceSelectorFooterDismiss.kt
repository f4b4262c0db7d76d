package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.material3.SheetState
import kotlinx.coroutines.delay

/**
 * Hides [sheetState], waits half a second, then calls [onDismiss].
 */
public suspend fun hideSheetThenDismiss(
    sheetState: SheetState,
    onDismiss: () -> Unit,
) {
    sheetState.hide()
    // If the coroutine is cancelled during hide or this delay, onDismiss never runs.
    delay(500)
    onDismiss()
}
