/*
 * Draws a row of pill-shaped buttons inside a rounded container, one per option. The option equal
 * to `selected` gets the highlighted background and text colour. A tap only reports that option
 * through `onOptionSelected`, so the caller holds the selection state. The highlight moves only
 * after the caller passes the new value back as `selected`.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralDeep
import net.syravan.soundboard.app.ui.tokens.colorSurfacePrimaryBase
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.colorTextInverted
import net.syravan.soundboard.app.ui.tokens.VMTextStyle

@Composable
fun <T> OptionSelector(
    options: List<T>,
    selected: T,
    onOptionSelected: (T) -> Unit,
    modifier: Modifier = Modifier,
    selectedBackground: Color = colorSurfacePrimaryBase,
    unselectedBackground: Color = Color.Transparent,
    containerBackground: Color = colorSurfaceNeutralDeep,
    selectedTextColor: Color = colorTextInverted,
    unselectedTextColor: Color = colorTextDefault,
) {
    // The 8dp padding sits outside the container background and the 2dp padding inside it. With
    // each pill's own 2dp padding, this leaves 4dp between the container edge and a pill, and 4dp
    // between neighbouring pills.
    Row(
        modifier = modifier
            .padding(8.dp)
            .background(containerBackground, RoundedCornerShape(9.dp))
            .padding(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Selection is checked with `==`, so no pill is highlighted if nothing equals `selected`,
        // and equal duplicates are all highlighted. Each option gets its own animated colour
        // state, called in list order.
        options.forEach { option ->
            val backgroundColor by animateColorAsState(
                targetValue = if (option == selected) selectedBackground else unselectedBackground,
                label = "",
            )

            // Because `clickable` comes after the 2dp padding and background, the tap area matches
            // the visible pill, including its 8dp vertical padding.
            Box(
                modifier = Modifier
                    .padding(2.dp)
                    .background(backgroundColor, RoundedCornerShape(9.dp))
                    .clickable { onOptionSelected(option) }
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The label comes from `toString()`, so `T` decides the shown text. The text
                // colour switches at once, while the background animates.
                VMText(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                    text = option.toString(),
                    textStyle = VMTextStyle.body1,
                    color = if (option == selected) selectedTextColor else unselectedTextColor,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
