/*
 * A modal sheet that shows setup help for one of two external sources, Console or PC, and lets the
 * user switch between them. ExternalSourceSheet maps the selected source to a title, diagram,
 * message, two button labels and two tap callbacks. It hands them to
 * ExternalSourceSheetActionInfoContent for the scrollable info block and to
 * ExternalSourceSheetActionButtons for the buttons below it. The selection is not held here: a
 * switch goes out through onExternalSourceSelected, and the sheet changes only when the caller
 * passes the new value back in.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.molecules.OptionSelector
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButtonStyle
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheet
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.colorTextInverted
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.domain.models.common.VMExternalSource

@Composable
fun ExternalSourceSheet(
    externalSourceSelected: VMExternalSource,
    onExternalSourceSelected: (VMExternalSource) -> Unit,
    onHowToUseButtonTap: () -> Unit,
    onGetVMKeyTap: () -> Unit,
    onDownloadButtonTap: () -> Unit,
    onUseControllerButtonTap: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Each when here is an expression over the enum, so it must be exhaustive; adding a
    // VMExternalSource entry stops compilation until every branch set in this file is extended.
    val externalSourceSheetTitle = when (externalSourceSelected) {
        VMExternalSource.Console -> Lokalise.externalSourceSheetTitleConsole
        VMExternalSource.PC -> Lokalise.externalSourceSheetTitlePC
    }

    val externalSourceSheetDiagram = when (externalSourceSelected) {
        VMExternalSource.Console -> R.drawable.ext_source_console_diagram
        VMExternalSource.PC -> R.drawable.ext_source_pc_diagram
    }

    val externalSourceSheetMessage = when (externalSourceSelected) {
        VMExternalSource.Console -> Lokalise.externalSourceSheetMessageConsole
        VMExternalSource.PC -> Lokalise.externalSourceSheetMessagePC
    }

    val externalSourceSheetSecondaryButton = when (externalSourceSelected) {
        VMExternalSource.Console -> Lokalise.externalSourceSheetSecondaryButtonConsole
        VMExternalSource.PC -> Lokalise.externalSourceSheetSecondaryButtonPC
    }

    val externalSourceSheetPrimaryButton = when (externalSourceSelected) {
        VMExternalSource.Console -> Lokalise.externalSourceSheetPrimaryButtonConsole
        VMExternalSource.PC -> Lokalise.externalSourceSheetPrimaryButtonPC
    }

    // The callbacks are picked during composition, so a tap fires the handler that matches the
    // source shown at the last recomposition.
    val secondaryButtonActionCallback: () -> Unit = when (externalSourceSelected) {
        VMExternalSource.Console -> onHowToUseButtonTap
        VMExternalSource.PC -> onDownloadButtonTap
    }

    val primaryButtonActionCallback: () -> Unit = when (externalSourceSelected) {
        VMExternalSource.Console -> onGetVMKeyTap
        VMExternalSource.PC -> onUseControllerButtonTap
    }

    VMModalSheet(
        onDismiss = onDismiss
    ) {
        // Horizontal padding of 32dp insets both the info block and the buttons, and all children
        // are centred horizontally.
        Column(
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            // Only the info block sits inside the scrolling column; the 60dp spacer and the
            // buttons that follow are outside it and do not scroll.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ExternalSourceSheetActionInfoContent(
                    externalSourceSelected = externalSourceSelected,
                    onExternalSourceSelected = onExternalSourceSelected,
                    title = externalSourceSheetTitle,
                    diagramResourceId = externalSourceSheetDiagram,
                    message = externalSourceSheetMessage,
                )
            }
            Spacer(modifier = Modifier.height(60.dp))
            ExternalSourceSheetActionButtons(
                externalSourceSelected = externalSourceSelected,
                secondaryButtonTitle = externalSourceSheetSecondaryButton,
                primaryButtonTitle = externalSourceSheetPrimaryButton,
                secondaryButtonAction = secondaryButtonActionCallback,
                primaryButtonAction = primaryButtonActionCallback
            )
        }
    }
}

/**
 * This emits its children straight into the caller's layout with no container of its own, so it
 * depends on being called inside a Column for vertical stacking.
 */
@Composable
fun ExternalSourceSheetActionInfoContent(
    externalSourceSelected: VMExternalSource,
    onExternalSourceSelected: (VMExternalSource) -> Unit,
    title: String,
    diagramResourceId: Int,
    message: String,
) {
    VMText(
        modifier = Modifier.fillMaxWidth(),
        text = title,
        textStyle = VMTextStyle.body2,
        color = colorTextDefault,
        textAlign = TextAlign.Left,
        maxLines = 4
    )
    Spacer(modifier = Modifier.height(20.dp))
    // The options are all enum entries in declaration order. A tap only reports the choice; the
    // highlighted option changes once the caller updates externalSourceSelected.
    OptionSelector(
        options = VMExternalSource.entries,
        selected = externalSourceSelected,
        onOptionSelected = onExternalSourceSelected,
    )
    Spacer(modifier = Modifier.height(20.dp))
    // A null description marks the diagram as decorative. FillWidth scales the image to the full
    // width while keeping its aspect ratio, and the 8dp clip rounds its corners.
    Image(
        painter = painterResource(id = diagramResourceId),
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp)),
        contentScale = ContentScale.FillWidth
    )
    Spacer(modifier = Modifier.height(20.dp))
    // The fixed 140dp height keeps the sheet's size the same when switching between messages of
    // different lengths; maxLines is unbounded, so no line-count cap applies.
    VMText(
        modifier = Modifier
            .fillMaxWidth()
            .height(140.dp),
        text = message,
        textStyle = VMTextStyle.body2,
        color = colorTextDefault,
        textAlign = TextAlign.Left,
        maxLines = Int.MAX_VALUE
    )
}

@Composable
fun ExternalSourceSheetActionButtons(
    externalSourceSelected: VMExternalSource,
    secondaryButtonTitle: String,
    primaryButtonTitle: String,
    secondaryButtonAction: () -> Unit,
    primaryButtonAction: () -> Unit,
) {
    // Only the PC source shows a secondary button; Console keeps the same height with a spacer
    when (externalSourceSelected) {
        VMExternalSource.Console -> {
            Spacer(modifier = Modifier.height(48.dp))
        }

        VMExternalSource.PC -> {
            // The Secondary style is paired with colorTextDefault text, while the primary button
            // below uses the default style with inverted text colour.
            RoundedCornersButton(
                modifier = Modifier
                    .height(48.dp)
                    .fillMaxWidth(),
                onTap = secondaryButtonAction,
                style = RoundedCornersButtonStyle.Secondary
            ) {
                Text(
                    text = secondaryButtonTitle,
                    color = colorTextDefault,
                    maxLines = 1,
                    style = VMTextStyle.body1Bold.style
                )
            }
        }
    }

    // The primary button is drawn for both sources. With the 48dp spacer or secondary button above
    // it, the button area is 48 + 8 + 48 = 104dp either way.
    Spacer(modifier = Modifier.height(8.dp))
    RoundedCornersButton(
        modifier = Modifier
            .height(48.dp)
            .fillMaxWidth(),
        onTap = primaryButtonAction,
    ) {
        Text(
            text = primaryButtonTitle,
            color = colorTextInverted,
            maxLines = 1,
            style = VMTextStyle.body1Bold.style
        )
    }
}
