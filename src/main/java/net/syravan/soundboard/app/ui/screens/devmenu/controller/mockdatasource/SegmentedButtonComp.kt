/*
 * Draws a horizontal row of text buttons, one per label in buttons, and reports the clicked
 * button's position through onButtonClick. It holds no selection state of its own. The caller
 * passes selectedIndex back in, and each button takes its container, border and text colors from
 * either the selected or the unselected set. Corner rounding depends on a button's position, so
 * the row reads as one group.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.whiteshades800

@Composable
fun SegmentedButtonComp(
    modifier: Modifier = Modifier,
    buttons: List<String>,
    onButtonClick: (Int) -> Unit,
    selectedIndex: Int? = null,
    selectedContainerColor: Color = aquamarine500,
    unselectedContainerColor: Color = aquamarine500,
    selectedBorderColor: Color = aquamarine500,
    unselectedBorderColor: Color = Color.Transparent,
    selectedContentColor: Color = Color.Black,
    unselectedContentColor: Color = whiteshades800
){
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        buttons.forEachIndexed { index, text ->
            val isFirst = index == 0
            val isLast = index == buttons.size - 1
            // A null selectedIndex, or one outside the list, matches no index, so every button is
            // drawn unselected.
            val isSelected = selectedIndex == index

            val containerColor =
                if (isSelected) selectedContainerColor
                else unselectedContainerColor

            // Only the outer corners of the group are rounded
            val shape = when {
                // The first case is checked first, so a one-button list gets only its start
                // corners rounded.
                isFirst -> RoundedCornerShape(topStart = 5.dp, bottomStart = 5.dp)
                isLast -> RoundedCornerShape(topEnd = 5.dp, bottomEnd = 5.dp)
                else -> RoundedCornerShape(0.dp, 0.dp, 0.dp, 0.dp)
            }

            val borderColor =
                if (isSelected) selectedBorderColor
                else unselectedBorderColor
            val contentColor =
                if (isSelected) selectedContentColor
                else unselectedContentColor

            // Border width is 1.dp whether or not a button is selected. Only the border color
            // changes, and by default it is transparent when unselected.
            SmallButtonComp(
                modifier = Modifier,
                onClick = { onButtonClick(index) },
                text = text,
                shape = shape,
                backgroundColor = containerColor,
                borderWidth = 1.dp,
                borderColor = borderColor,
                textColor = contentColor
            )
        }
    }
}
