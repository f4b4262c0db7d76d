/*
 * Shows a modal sheet with three ways to add a sound: recording from the microphone, searching the
 * community, and importing an audio file. Each option passes its tap straight to a callback from
 * the caller, and onDismiss goes directly to VMModalSheet, so the sheet keeps no state.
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
 * Choosing an option does not call onDismiss, so a caller that wants the sheet closed afterwards
 * must close it in its own callback.
 */
@Composable
fun AddSoundSheet(
    onMicRecordingTap: () -> Unit,
    onSearchSoundsButtonTap: () -> Unit,
    onImportFileButtonTap: () -> Unit,
    onDismiss: () -> Unit
) = VMModalSheet(
    onDismiss = onDismiss,
) {

    // Adds 32 dp of horizontal padding and none vertically, because the spacers provide the
    // vertical gaps.
    Column(
        modifier = Modifier.padding(32.dp, 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Spacer(modifier = Modifier.height(40.dp))

        // The options stack top to bottom in the order written: record, search, import.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            VMModalSheetOption(
                title = Lokalise.sheetOptionRecord,
                icon = R.drawable.ic_microphone,
                onClick = onMicRecordingTap,
            )

            VMModalSheetOption(
                title = Lokalise.sheetOptionSearchFromCommunity,
                icon = R.drawable.ic_search_sounds,
                onClick = onSearchSoundsButtonTap,
            )

            VMModalSheetOption(
                title = Lokalise.sheetOptionImportAudio,
                icon = R.drawable.ic_import_audio,
                onClick = onImportFileButtonTap,
            )
        }

        // Matches the top spacer, so the options sit between equal 40 dp gaps.
        Spacer(modifier = Modifier.height(40.dp))
    }

}
