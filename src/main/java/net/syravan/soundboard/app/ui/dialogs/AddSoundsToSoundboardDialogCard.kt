/*
 * Frames the add-sounds dialog in a Material 3 card with 32dp rounded corners and a border of
 * aquamarine50 at 10% alpha. The caller's modifier comes first in the chain, and the fixed height
 * and width fraction are added after it.
 */
package net.syravan.soundboard.app.ui.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.tokens.aquamarine50
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.presentation.soundboards.AddSoundsToSoundboardDialogViewModel

/**
 * The card of the add-sounds dialog: a fixed 290dp height at 75% of available width, holding the
 * import progress content.
 */
@Composable
fun AddSoundsToSoundboardDialogCard(
    modifier: Modifier,
    viewModel: AddSoundsToSoundboardDialogViewModel,
    dialogData: DialogConfig,
) =
    Card(
        modifier = modifier
            .height(290.dp)
            .fillMaxWidth(0.75f),
        shape = RoundedCornerShape(32.dp),
        border =
            BorderStroke(
                1.dp,
                aquamarine50.copy(alpha = 0.1f)
            ),
    ) {
        // The card handles only framing and sizing; the view model and dialog config are forwarded
        // unchanged to the content composable.
        AddSoundsToSoundboardDialogCardContent(viewModel, dialogData)
    }
