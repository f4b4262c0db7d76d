/*
 * Draws a horizontal row of text buttons from a list of titles, highlights the one whose position
 * equals selectedIndex, and reports each tap with that button's index and title. VMSegmentedButton
 * picks a shape and colors for each position and hands them to SegmentedSmallButton.
 * SegmentedSmallButton lays out an optional icon and a single line of text inside SmallButton,
 * which is a clickable Surface with a border. No selection state is kept here, so the highlight
 * moves only when the caller passes a new selectedIndex after a tap.
 */
package net.syravan.soundboard.app.ui.atoms

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.whiteshades800

/**
 * A null selectedIndex, or one outside the list's range, leaves every button unselected.
 * buttonModifier and textModifier are applied unchanged to every button, so a size set there makes
 * all segments the same.
 */
@Composable
fun VMSegmentedButton(
    modifier: Modifier = Modifier,
    buttonModifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    buttons: List<String>,
    onButtonTap: (Int, String) -> Unit,
    selectedIndex: Int? = null,
    selectedBorderColor: Color = aquamarine500,
    unselectedBorderColor: Color = aquamarine500,
    selectedContainerColor: Color = aquamarine500,
    unselectedContainerColor: Color = Color.Transparent,
    selectedContentColor: Color = Color.Black,
    unselectedContentColor: Color = whiteshades800,
    fontSize: TextUnit = 14.sp,
) {

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // An empty list draws an empty Row. Buttons are laid out in list order with no spacing
        // between them, so neighbouring borders touch.
        buttons.forEachIndexed { index, buttonTitle ->

            val isSelected= selectedIndex == index

            // Only the outer corners of the first and last buttons are rounded.
            val buttonShape: Shape = when (index) {
                // The index-0 branch is tested first, so a one-item list gets only its left
                // corners rounded: with size 1, the last-index branch is also 0 and is never
                // reached.
                0 -> RoundedCornerShape(
                    topStart = 5.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 5.dp
                )

                // With three titles, index 2 lands here and gets right-side rounding, while index
                // 1 falls to the square else branch.
                buttons.size - 1 -> RoundedCornerShape(
                    topStart = 0.dp, topEnd = 5.dp, bottomEnd = 5.dp, bottomStart = 0.dp
                )

                else -> RoundedCornerShape(
                    topStart = 0.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 0.dp
                )
            }

            // Both border defaults are aquamarine500, so the border changes with selection only
            // when the caller passes different colors.
            val borderColor = if (isSelected) selectedBorderColor else unselectedBorderColor
            val borderWidth = 1.dp
            val ctaButtonContainerColor = if (isSelected) selectedContainerColor else unselectedContainerColor
            val ctaButtonContentColor = if (isSelected) selectedContentColor else unselectedContentColor

            // Each onClick lambda keeps its own index and title, so a tap reports the position the
            // button was drawn at.
            SegmentedSmallButton(
                modifier = buttonModifier,
                textModifier = textModifier,
                onClick = { onButtonTap(index, buttonTitle) },
                text = buttonTitle,
                shape = buttonShape,
                borderColor = borderColor,
                borderWidth = borderWidth,
                containerColor = ctaButtonContainerColor,
                textColor = ctaButtonContentColor,
                fontSize = fontSize
            )

        }
    }
}

/**
 * VMSegmentedButton passes no icon, so the icon parameters keep their defaults for the segments it
 * draws.
 */
@Composable
private fun SegmentedSmallButton(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    iconVector: ImageVector? = null,
    iconContentDescription: String? = null,
    iconTint: Color = Color.Black,
    shape: Shape = MaterialTheme.shapes.small,
    borderColor: Color = aquamarine500,
    borderWidth: Dp = 1.dp,
    containerColor: Color = aquamarine500,
    textColor: Color = Color.Black,
    fontSize: TextUnit = 14.sp,
) {
    SmallButton(
        modifier = modifier,
        onClick = onClick,
        shape = shape,
        borderColor = borderColor,
        borderWidth = borderWidth,
        containerColor = containerColor,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (iconVector != null) {
                Icon(
                    imageVector = iconVector,
                    contentDescription = iconContentDescription,
                    modifier = Modifier
                        .width(20.dp)
                        .padding(2.dp),
                    tint = iconTint
                )
            }
            // The padding is chained after the caller's textModifier. Text is held to one line
            // with an ellipsis, so a long title is cut off rather than making the button taller.
            Text(
                text = text,
                modifier = textModifier.padding(
                    start = if (iconVector == null) {
                        // With no icon, the text gets the same 7dp on both sides.
                        7.dp
                    } else {
                        // With an icon, the icon's own 2dp padding already separates it from the
                        // text, so only 1dp is added.
                        1.dp
                    },
                    top = 5.dp,
                    end = 7.dp,
                    bottom = 5.dp,
                ),
                color = textColor,
                fontSize = fontSize,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Wraps any content in a Surface that has the given shape, fill and border, and calls onClick when
 * it is tapped.
 */
@Composable
private fun SmallButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    shape: Shape = MaterialTheme.shapes.small,
    borderColor: Color = aquamarine500,
    borderWidth: Dp = 1.dp,
    containerColor: Color = aquamarine500,
    content: @Composable () -> Unit,
) {
    // Click handling is added after the caller's modifier, so any size set in that modifier also
    // sets the tappable area.
    Surface(
        modifier = modifier.clickable { onClick() },
        shape = shape,
        color = containerColor,
        border = BorderStroke(borderWidth, borderColor),
    ) {
        content()
    }
}
