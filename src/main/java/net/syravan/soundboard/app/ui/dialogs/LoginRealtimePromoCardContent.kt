/*
 * Lays out the body of the realtime login promo card in one column: a header image, then a padded
 * text block whose buttons are stacked or placed in a row depending on isPortraitOrientation. The
 * caller's layoutModifier is given to both the image and the text block, so both share whatever
 * width or size it sets. Button behaviour comes from CardButtons, which receives the response use
 * case.
 */
package net.syravan.soundboard.app.ui.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.colorTextSecondary
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase

/**
 * Inside of the realtime login promo card: the header image sized by layoutModifier, the config's
 * title and message, then the card buttons. Portrait stacks the buttons; any other orientation
 * puts them side by side to save height.
 */
@Composable
fun LoginRealtimePromoCardContent(
    dialogResponseUseCase: SetDialogResponseUseCase,
    layoutModifier: Modifier,
    dialogConfig: DialogConfig.LoginRealtimePromo,
    isPortraitOrientation: Boolean,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // FillWidth scales the picture to the width set by layoutModifier and lets its height
        // follow the aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.realtime_promo_header),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = layoutModifier,
        )
        // The padding is appended after the caller's modifier, so the insets fall inside the size
        // that modifier sets.
        Column(
            modifier = layoutModifier.padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            VMText(
                text = dialogConfig.title,
                textStyle = VMTextStyle.subtitle1,
                color = colorTextDefault,
                textAlign = TextAlign.Center,
                maxLines = 2,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The message may run to four lines, two more than the title.
            VMText(
                text = dialogConfig.message,
                textStyle = VMTextStyle.body2,
                color = colorTextSecondary,
                textAlign = TextAlign.Center,
                maxLines = 4,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Both branches call CardButtons the same way; only the container changes, leaving 8dp
            // between buttons either vertically or horizontally.
            if (isPortraitOrientation) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    CardButtons(dialogResponseUseCase)
                }
            } else {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    CardButtons(dialogResponseUseCase)
                }
            }
        }
    }
}
