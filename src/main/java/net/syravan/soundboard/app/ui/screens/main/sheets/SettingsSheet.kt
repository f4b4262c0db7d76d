/*
 * Builds the settings modal sheet as a vertical list of tappable rows inside VMModalSheet, with
 * each row forwarding a tap to its own caller-supplied callback. The sheet keeps no state of its
 * own: three Boolean flags decide which optional rows appear, and the caller owns whatever those
 * callbacks change. Rows always appear in the same fixed order.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheet
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheetOption

/**
 * Declared with an expression body, so it returns whatever VMModalSheet returns. onDismiss goes
 * only to the sheet, while each other callback is bound to exactly one row.
 */
@Composable
fun SettingSheet(
    sessionExists: Boolean,
    showVMForPCOption: Boolean,
    showDevMenuOption: Boolean,
    onGridSizeSelected: () -> Unit,
    onLoginSelected: () -> Unit,
    onAboutSelected: () -> Unit,
    onFeedbackSelected: () -> Unit,
    onDevMenuSelected: () -> Unit,
    onExternalSourceSelected: () -> Unit,
    onAudioSettingsSelected: () -> Unit,
    onDismiss: () -> Unit
) = VMModalSheet(onDismiss = onDismiss) {
    // The outer column adds 32dp of horizontal padding around both the option list and the
    // trailing spacer.
    Column(
        modifier = Modifier
            .padding(horizontal = 32.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Unlike the other rows, the dev row uses a fixed literal title rather than a Lokalise
            // string, and passes isLandscape as true.
            if (showDevMenuOption) {
                VMModalSheetOption(
                    title = "DEV MENU",
                    icon = R.drawable.ic_settings,
                    isLandscape = true,
                    onClick = onDevMenuSelected
                )
            }
            // The login row is shown only when no session exists, and then follows the dev row if
            // that row is present.
            if (!sessionExists) {
                VMModalSheetOption(
                    title = Lokalise.settingsSheetLogin,
                    icon = R.drawable.ic_user,
                    isLandscape = false,
                    onClick = onLoginSelected
                )
            }
            VMModalSheetOption(
                title = Lokalise.settingsSheetAudioSettings,
                icon = R.drawable.ic_audio_settings,
                isLandscape = false,
                onClick = onAudioSettingsSelected
            )
            VMModalSheetOption(
                title = Lokalise.settingsSheetGridSize,
                icon = R.drawable.ic_grid,
                isLandscape = false,
                onClick = onGridSizeSelected
            )
            // When shown, the external source row sits between grid size and feedback.
            if (showVMForPCOption) {
                VMModalSheetOption(
                    title = Lokalise.settingsSheetExternalSource,
                    icon = R.drawable.ic_gamepad,
                    isLandscape = false,
                    onClick = onExternalSourceSelected
                )
            }
            // Feedback and about are always rendered. With sessionExists true and both other flags
            // false, the sheet shows four rows: audio, grid, feedback and about. With every
            // optional row enabled, it shows seven.
            VMModalSheetOption(
                title = Lokalise.settingsSheetGiveFeedback,
                icon = R.drawable.ic_feedback,
                isLandscape = false,
                onClick = onFeedbackSelected
            )
            VMModalSheetOption(
                title = Lokalise.settingsSheetAbout,
                icon = R.drawable.ic_about_legal,
                isLandscape = false,
                onClick = onAboutSelected
            )
        }
        // Leaves a 40dp gap below the last row, inside the padded column.
        Spacer(modifier = Modifier.height(40.dp))
    }
}
