/*
 * Renders a dialog card with a title, a message and up to three optional buttons, and reports
 * which button the user tapped as a DialogResult through SetDialogResponseUseCase. ButtonsDialog
 * casts the config to DialogConfig.Buttons and passes that config and the use case to
 * DialogScaffold, with the card as its content. It hands each present button to ButtonText along
 * with the callback for that button. ButtonText turns the button type into a color and font
 * weight, and the horizontal arrangement into a text alignment.
 */
package net.syravan.soundboard.app.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.gray700
import net.syravan.soundboard.app.ui.tokens.neutralMain
import net.syravan.soundboard.app.ui.tokens.red200
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.domain.models.dialogs.DialogButtonType
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase

@Composable
fun ButtonsDialog(
    modifier: Modifier = Modifier,
    dialogData: DialogConfig,
    dialogResponseUseCase: SetDialogResponseUseCase,
) {
    // The cast is a precondition: any DialogConfig other than Buttons throws ClassCastException
    // here. After the cast, Kotlin smart-casts dialogData, so title, message and the button fields
    // can be read below.
    dialogData as DialogConfig.Buttons
    DialogScaffold(
        dialogData,
        dialogResponseUseCase
    ) {
        // The card is 75% of the available width and only as tall as its content. The caller's
        // modifier is applied to the card, not to the column inside it.
        Card(
            modifier = modifier
                .wrapContentHeight()
                .fillMaxWidth(0.75f),
            shape = RoundedCornerShape(32.dp),
        ) {
            // The bottom padding is 12dp, half of the other three sides, so the button row sits
            // closer to the card's bottom edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth(1.0f)
                    .background(gray700)
                    .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = dialogData.title,
                    color = neutralMain,
                    style = VMTextStyle.subtitle1.style
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = dialogData.message,
                    color = neutralMain,
                    style = VMTextStyle.body1.style
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Buttons appear left to right as negative, neutral, positive, and any button that
                // is null is skipped. Each present button has weight 1f, so the buttons share the
                // row width equally after the spacers. With all three present, 16dp goes to
                // spacers and the rest is split three ways. With only a positive button, it fills
                // the whole row and its text is right-aligned.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each tap creates a new Negative result and passes it to the use case. The
                    // neutral and positive buttons do the same with their own result type.
                    dialogData.negativeButton?.let {
                        ButtonText(
                            modifier = Modifier
                                .weight(1f)
                                .testTag("DialogNegativeButton"),
                            text = it.text,
                            horizontal = Arrangement.Start,
                            type = it.type,
                            function = {
                                dialogResponseUseCase.invoke(
                                    DialogResult.UserInteracted.Negative()
                                )
                            }
                        )
                        // This gap is added only when the negative button exists. The positive
                        // button has no spacer after it, so the row never ends with a gap.
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    dialogData.neutralButton?.let {
                        ButtonText(
                            modifier = Modifier
                                .weight(1f)
                                .testTag("DialogNeutralButton"),
                            text = it.text,
                            horizontal = Arrangement.Center,
                            type = it.type,
                            function = {
                                dialogResponseUseCase.invoke(
                                    DialogResult.UserInteracted.Neutral()
                                )
                            }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    dialogData.positiveButton?.let {
                        ButtonText(
                            modifier = Modifier
                                .weight(1f)
                                .testTag("DialogPositiveButton"),
                            text = it.text,
                            horizontal = Arrangement.End,
                            type = it.type,
                            function = {
                                dialogResponseUseCase.invoke(
                                    DialogResult.UserInteracted.Positive()
                                )
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one button label as clickable text inside a weighted cell. The text alignment follows
 * the cell's arrangement, so the label also lines up within its own box when it wraps.
 */
@Composable
private fun ButtonText(
    modifier: Modifier = Modifier,
    text: String,
    horizontal: Arrangement.Horizontal,
    type: DialogButtonType,
    function: () -> Unit
) {
    Row(
        modifier = modifier
            .padding(2.dp),
        horizontalArrangement = horizontal,
        verticalAlignment = Alignment.Top
    ) {
        // Only the text is clickable, not the whole weighted cell, so the tap area is the label's
        // bounds.
        Text(
            text = text,
            modifier = Modifier
                .clickable {
                    function()
                },
            color = when (type) {
                // Destructive buttons are red. Every other type, including Cancel, uses
                // aquamarine.
                DialogButtonType.Destructive -> {
                    red200
                }

                else -> {
                    aquamarine500
                }
            },
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = if (type == DialogButtonType.Cancel) FontWeight.W900 else FontWeight.W700,
                textAlign = when (horizontal) {
                    // The when compares against the Arrangement.Start, Center and End objects. Any
                    // other arrangement falls back to start alignment.
                    Arrangement.Start -> TextAlign.Start
                    Arrangement.Center -> TextAlign.Center
                    Arrangement.End -> TextAlign.End
                    else -> TextAlign.Start
                }
            ),
            overflow = TextOverflow.Visible
        )
    }
}
