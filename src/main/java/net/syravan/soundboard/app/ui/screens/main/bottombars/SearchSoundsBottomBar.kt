/*
 * Draws a floating bar with a stop control, a share control and an optional add-to-soundboard
 * button in one row on a rounded dark card with a drop shadow. The caller passes in the selected
 * item, the number of sounds playing and the add-button flag. The bar works out each button's
 * state from these and passes taps to the three callbacks without acting on them itself.
 */
package net.syravan.soundboard.app.ui.screens.main.bottombars

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.extensions.shadowCustom
import net.syravan.soundboard.app.ui.molecules.CircleButton
import net.syravan.soundboard.app.ui.organisms.RoundedCornersTextButton
import net.syravan.soundboard.app.ui.screens.main.StopButton
import net.syravan.soundboard.app.ui.tokens.colorForegroundDefaultSubtle
import net.syravan.soundboard.app.ui.tokens.gray800
import net.syravan.soundboard.app.ui.tokens.vmShadowBlack
import net.syravan.soundboard.presentation.soundboards.SelectedItem

/**
 * A null item is allowed: the stop button then gets a null sound and sharing is disabled.
 */
@Composable
fun SearchSoundsBottomBar(
    modifier: Modifier = Modifier,
    item: SelectedItem?,
    playingCount: Int,
    showAddButton: Boolean,
    onStopTap: () -> Unit,
    onShareTap: () -> Unit,
    onAddTap: () -> Unit
) {
    // wrapContentWidth lets the card shrink to fit its buttons. The shadow is applied before the
    // background so it is drawn behind the card, and both use the same 18.dp corner radius.
    Column(
        modifier = modifier
            .wrapContentWidth()
            .shadowCustom(
                color = vmShadowBlack,
                shapeRadius = 18.dp,
                blurRadius = 4.dp,
                offsetY = 4.dp
            )
            .background(
                shape = RoundedCornerShape(18.dp),
                color = gray800
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(
                    vertical = 16.dp,
                    horizontal = 12.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The stop and share buttons fill the row's height and stay square through
            // aspectRatio(1f). Playing is derived from the count, so 0 gives false and 3 gives
            // true.
            StopButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f),
                selectedSound = item?.sound,
                playing = playingCount > 0,
                onTap = onStopTap
            )

            Spacer(modifier = Modifier.width(8.dp))

            // A null at any step of the chain (no item, no sound or no capabilities) falls back to
            // false, so sharing stays disabled.
            val shareButtonEnabled = item?.sound?.capabilities?.canBeShared ?: false
            CircleButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f),
                enabled = shareButtonEnabled,
                onTap = onShareTap
            ) {
                // The icon is dimmed to 0.3 alpha when sharing is disabled and drawn at full
                // opacity otherwise.
                Icon(
                    painter = painterResource(id = R.drawable.ic_button_share),
                    contentDescription = "",
                    modifier = Modifier
                        .align(alignment = Alignment.CenterVertically)
                        .alpha(
                            alpha = if (shareButtonEnabled)
                                        1.0f
                                    else
                                        0.3f),
                    tint = colorForegroundDefaultSubtle
                )
            }

            if (showAddButton) {
                // The spacer is inside the condition, so no trailing gap is left when the add
                // button is hidden.
                Spacer(modifier = Modifier.width(8.dp))
               // The fixed 48.dp height keeps this text button independent of the square buttons'
               // sizing.
               RoundedCornersTextButton(
                    modifier = Modifier
                        .height(48.dp),
                    text = Lokalise.addToSoundboardButtonTitle,
                    onTap = onAddTap
                )
            }
        }
    }
}
