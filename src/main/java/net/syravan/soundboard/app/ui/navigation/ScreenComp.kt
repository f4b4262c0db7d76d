/*
 * Wraps a screen's content in a full-size column and ties the screen to its view model. The view
 * model is told when the view enters and leaves composition and when back is pressed, and the
 * activity's soft-keyboard mode is set on entry.
 */
package net.syravan.soundboard.app.ui.navigation

import android.app.Activity
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel

@Composable
fun ScreenComp(
    viewModel: VMViewModel,
    backEnabled: Boolean = true,
    screenResizesBySoftKeyboard: Boolean = false,
    content: @Composable () -> Unit
) {
    // The cast throws if the composition's context is not an Activity.
    val context = (LocalContext.current as Activity)

    // Keyed on the view model, so it reruns only when a different view model is passed, not on
    // every recomposition.
    LaunchedEffect(viewModel) {
        viewModel.dispatchViewAdded()

        //Keyboard behavior
        if (screenResizesBySoftKeyboard) {
            // Adjust resize
            context.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } else {
            // Adjust pan
            context.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    DisposableEffect(viewModel) {
        // Runs for the old view model when the key changes and when the screen leaves composition.
        onDispose { viewModel.dispatchViewRemoved() }
    }

    // When disabled, back presses fall through to outer handlers or the activity's default.
    BackHandler(enabled = backEnabled) {
        viewModel.dispatchOnBack()
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.fillMaxSize()
    ) { content() }
}
