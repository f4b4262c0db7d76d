/*
 * Shows a centred action dialog card built from a DialogConfig that must be the Action variant,
 * inside DialogScaffold. The card holds an optional close button, an optional icon looked up by
 * name, a title, a message, a confirm button and an optional cancel button. Each control sends one
 * DialogResult to the SetDialogResponseUseCase. The composable keeps no state of its own and never
 * hides itself, so what happens after a click depends on the use case.
 */
package net.syravan.soundboard.app.ui.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMButton
import net.syravan.soundboard.app.ui.tokens.gray600
import net.syravan.soundboard.app.ui.tokens.gray700
import net.syravan.soundboard.app.ui.tokens.aquamarine50
import net.syravan.soundboard.app.ui.tokens.whiteshades700
import net.syravan.soundboard.app.ui.tokens.whiteshades800
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase

/**
 * Precondition: dialogData must be a DialogConfig.Action, or the cast below throws
 * ClassCastException during composition. The caller's modifier is applied to the Card, not to the
 * scaffold.
 */
@Composable
fun ActionDialog(modifier: Modifier = Modifier, dialogData: DialogConfig, dialogResponseUseCase: SetDialogResponseUseCase) {
    // Smart-casts dialogData for the content below
    dialogData as DialogConfig.Action

    DialogScaffold(dialogData, dialogResponseUseCase) {
        // The card is three quarters of the available width and only as tall as its content.
        Card(
            modifier = modifier.wrapContentHeight().fillMaxWidth(.75f),
            shape = RoundedCornerShape(32.dp),
            border = BorderStroke(1.dp, aquamarine50.copy(alpha = .10f))
        ) {
            // A Box is used so the close button can be pinned to the top-end corner, overlapping
            // the padded column instead of taking up a row of its own.
            Box(
                modifier = Modifier.background(gray700)
            ) {
                // With showCloseButton false, the dialog can only be answered through its buttons.
                if (dialogData.showCloseButton) {
                    Box(
                        modifier = Modifier
                            .padding(top = 12.dp, end = 12.dp)
                            .size(32.dp)
                            .clip(CircleShape)
                            .background(gray600)
                            .align(Alignment.TopEnd)
                            .clickable {
                                // The close button reports a DismissedByCode result, not a
                                // UserInteracted one, so observers can tell it apart from the
                                // confirm and cancel answers.
                                dialogResponseUseCase(DialogResult.Dismissed.DismissedByCode())
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            modifier = Modifier
                                .size(16.dp)
                                .align(Alignment.Center),
                            painter = painterResource(R.drawable.ic_dialog_close),
                            contentDescription = null
                        )
                    }
                }

                Column(
                    modifier = Modifier.fillMaxWidth(1f).padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // iconId is a drawable resource name, not a numeric id, so it has to be
                    // resolved at runtime against this app's package.
                    if (dialogData.iconId != null) {
                        val packageId = LocalContext.current.resources.getIdentifier(
                            dialogData.iconId,
                            "drawable",
                            LocalContext.current.packageName
                        )
                        // getIdentifier returns 0 when no drawable has that name. The check skips
                        // the image in that case instead of passing an invalid id to
                        // painterResource. The size defaults to 120dp, while an iconSize of 64
                        // gives a 64dp image.
                        if (packageId > 0)
                            Image(
                                modifier = Modifier.size((dialogData.iconSize ?: 120).dp),
                                painter = painterResource(packageId),
                                contentDescription = null
                            )
                    }
                    // The title is bold and larger than the message below it. Both are centred so
                    // that multi-line text stays balanced in the card.
                    Text(
                        text = dialogData.title,
                        color = whiteshades800,
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    )
                    Text(
                        text = dialogData.message,
                        color = whiteshades700,
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                        )
                    )
                    // The confirm button is always shown. Its test tag lets UI tests find it and
                    // click it.
                    VMButton(
                        modifier = Modifier.testTag("DialogPositiveButton").padding(top = 16.dp).height(56.dp),
                        title = dialogData.buttonText,
                    ) {
                        // A tap reports a Positive result.
                        dialogResponseUseCase(DialogResult.UserInteracted.Positive())
                    }
                    // The cancel button appears only when cancelButtonText is non-null. An empty
                    // string still shows a button with no label, which reports Negative when
                    // tapped.
                    dialogData.cancelButtonText?.let {
                        TextButton(
                            modifier = Modifier.testTag("DialogNegativeButton"),
                            onClick = {
                                dialogResponseUseCase(DialogResult.UserInteracted.Negative())
                            }
                        ) {
                            // The button's label is the cancel text captured by let.
                            Text(
                                text = it,
                                style = TextStyle(
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.End,
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
