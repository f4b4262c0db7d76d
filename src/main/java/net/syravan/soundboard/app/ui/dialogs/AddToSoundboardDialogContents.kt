/*
 * Draws the bodies of two progress dialogs shown while content is added to a soundboard. Each
 * public composable casts the generic DialogConfig to its own subtype. It takes the title and
 * message from it and passes them, with a close callback and a progress slot, to
 * AddToSoundboardDialogLayout. That layout centres the text and progress in a card and overlays
 * the close button. The sound variant fills whatever frame its caller gives and switches between a
 * determinate and an indeterminate bar, while the voice variant wraps the layout in its own
 * fixed-height card with a spinner.
 */
package net.syravan.soundboard.app.ui.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.aquamarine50
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.colorTextSecondary
import net.syravan.soundboard.app.ui.tokens.gray600
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.presentation.soundboards.AddSoundsToSoundboardDialogViewModel
import net.syravan.soundboard.presentation.soundboards.AddVoiceToSoundboardDialogViewModel

/**
 * Inside of the add-sounds card: the config's title and message over the import progress, with a
 * close button that cancels the import. dialogData must be DialogConfig.AddSoundToSoundboards.
 */
@Composable
fun AddSoundsToSoundboardDialogCardContent(
    viewModel: AddSoundsToSoundboardDialogViewModel,
    dialogData: DialogConfig,
) {
    // A DialogConfig of any other subtype throws ClassCastException here.
    val config = dialogData as DialogConfig.AddSoundToSoundboards
    // Both values are collected as state from the view model, so each emission recomposes this
    // body.
    val progress by viewModel.progress.collectAsState()
    val processing by viewModel.processing.collectAsState()
    AddToSoundboardDialogLayout(
        title = config.title,
        message = config.message,
        onClose = viewModel::onCloseButtonTap,
    ) {
        // While processing, the bar shows progress clamped to 0..1, e.g. 1.3 draws a full bar and
        // -0.2 an empty one; otherwise the bar has no value and runs as indeterminate.
        if (processing) {
            LinearProgressIndicator(
                progress = { progress.toFloat().coerceIn(0f, 1f) },
                modifier = Modifier.fillMaxWidth(),
                color = aquamarine500,
                trackColor = gray600,
            )
        } else {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = aquamarine500,
                trackColor = gray600,
            )
        }
    }
}

/**
 * Body of the add-voice dialog: the config's title and message over a spinner while the voice is
 * added, with a close button that cancels it. dialogData must be DialogConfig.AddVoiceToSoundboard.
 */
@Composable
fun AddVoiceToSoundboardDialogContent(
    modifier: Modifier,
    model: AddVoiceToSoundboardDialogViewModel,
    dialogData: DialogConfig,
) {
    val config = dialogData as DialogConfig.AddVoiceToSoundboard
    // Fixes the card at 290dp tall and 75% of the available width; the layout inside fills this
    // card.
    Card(
        modifier = modifier
            .height(290.dp)
            .fillMaxWidth(0.75f),
        shape = RoundedCornerShape(32.dp),
        border = BorderStroke(1.dp, aquamarine50.copy(alpha = 0.1f)),
    ) {
        AddToSoundboardDialogLayout(
            title = config.title,
            message = config.message,
            onClose = model::onCloseButtonTap,
        ) {
            // A transparent track leaves only the moving arc visible.
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = aquamarine500,
                strokeWidth = 4.dp,
                trackColor = Color.Transparent,
            )
        }
    }
}

/**
 * Shared body: a full-size Box holding a Card that fills it, so the size comes entirely from the
 * caller's constraints.
 */
@Composable
private fun AddToSoundboardDialogLayout(
    title: String,
    message: String,
    onClose: () -> Unit,
    progressContent: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(0.dp),
    ) {
        Card(
            modifier = Modifier.fillMaxSize(),
            colors = CardDefaults.cardColors(containerColor = colorSurfaceNeutralStrong),
        ) {
            // Title, message and progress are centred as a group in the card; the title is cut at
            // two lines and the message at three.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 24.dp, vertical = 32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                VMText(
                    text = title,
                    textStyle = VMTextStyle.subtitle1,
                    color = colorTextDefault,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                )
                Spacer(modifier = Modifier.height(8.dp))
                VMText(
                    text = message,
                    textStyle = VMTextStyle.body2,
                    color = colorTextSecondary,
                    textAlign = TextAlign.Center,
                    maxLines = 3,
                )
                Spacer(modifier = Modifier.height(24.dp))
                progressContent()
            }
        }
        // Placed after the Card in the Box, so it draws on top in the top-right corner instead of
        // taking space in the column.
        DialogCloseButton(
            modifier = Modifier.align(Alignment.TopEnd),
            onClose = onClose,
        )
    }
}
