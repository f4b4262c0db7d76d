/*
 * Wraps a Material 3 modal bottom sheet with a close-button row above the caller's content and
 * fixed space below it. Both ways of dismissing, a swipe or outside tap through onDismissRequest
 * and the close icon, run the same coroutine sequence: hide the sheet, wait 500 ms, then call
 * onDismiss. The caller is told only after the sheet has slid away. While the on-screen keyboard
 * is visible, the whole sheet is lifted by 150 dp.
 */
package net.syravan.soundboard.app.ui.molecules.modalsheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong
import net.syravan.soundboard.app.ui.tokens.colorTextDefault

/**
 * By default the sheet state skips the partially expanded stop, so the sheet opens fully expanded;
 * a caller passing its own state can change that.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun VMModalSheet(
    containerColor: Color = colorSurfaceNeutralStrong,
    onDismiss: () -> Unit,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    content: @Composable ColumnScope.() -> Unit,
) {
    // The scope is tied to this composition, so a pending hide-and-dismiss coroutine is cancelled
    // if the sheet leaves composition first.
    val scope = rememberCoroutineScope()
    // Reading this during composition makes the sheet recompose when the keyboard shows or hides,
    // switching the offset between 0 and -150 dp.
    val ime = WindowInsets.isImeVisible
    ModalBottomSheet(
        onDismissRequest = {
            scope.launch {
                sheetState.hide()
                // hide() already suspends until the sheet is hidden; this delay postpones
                // onDismiss by a further 500 ms.
                delay(500)
                onDismiss()
            }
        },
        modifier = Modifier
            .safeDrawingPadding()
            .offset(y = if (ime) (-150).dp else 0.dp),
        sheetState = sheetState,
        containerColor = containerColor,
        dragHandle = { BottomSheetDefaults.DragHandle(color = colorTextDefault) }
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weighted spacer takes the free width, pushing the close button toward the end of
            // the row, 16 dp from the edge.
            Spacer(modifier = Modifier.weight(1f))
            IconButton(
                modifier = Modifier
                    .size(36.dp)
                    .padding(vertical = 0.dp),
                onClick = {
                    scope.launch {
                        sheetState.hide()
                        delay(500)
                        onDismiss()
                    }
                },
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_appbar_close),
                    contentDescription = "",
                    tint = colorTextDefault,
                    modifier = Modifier.size(20.dp)
                )

            }
            Spacer(modifier = Modifier.size(16.dp))
        }
        // Caller content goes below the close row in the sheet's column and is followed by 48 dp
        // of bottom space.
        content()
        Spacer(modifier = Modifier.height(48.dp))
    }
}
