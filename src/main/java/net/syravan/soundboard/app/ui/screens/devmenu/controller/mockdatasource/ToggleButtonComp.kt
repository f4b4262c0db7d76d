/*
 * Provides a stateless toggle button that draws a SmallButtonComp whose label, fill, text color
 * and border color follow the checked flag. The single-text overload forwards to the two-text
 * overload, so all the logic lives in the second function. The caller owns the state: a click only
 * reports the flipped value through onToggle, and the look changes once the caller passes a new
 * checked value.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.gray500

/**
 * Passes text as both labels by position, so this parameter order must match the second
 * overload's.
 */
@Composable
fun ToggleButtonComp(
    modifier: Modifier = Modifier,
    checked: Boolean,
    text: String,
    onToggle: (Boolean) -> Unit,
    shape: Shape = MaterialTheme.shapes.small,
    checkedContainerColor: Color = aquamarine500,
    uncheckedContainerColor: Color = Color.Transparent,
    checkedContentColor: Color = Color.Black,
    uncheckedContentColor: Color = aquamarine500,
    checkedBorderColor: Color = Color.Black,
    uncheckedBorderColor: Color = gray500,
) = ToggleButtonComp(
    modifier,
    checked,
    text,
    text,
    onToggle,
    shape,
    checkedContainerColor,
    uncheckedContainerColor,
    checkedContentColor,
    uncheckedContentColor,
    checkedBorderColor,
    uncheckedBorderColor
)

@Composable
fun ToggleButtonComp(
    modifier: Modifier = Modifier,
    checked: Boolean,
    checkedText: String,
    uncheckedText: String = checkedText,
    onToggle: (Boolean) -> Unit,
    shape: Shape = MaterialTheme.shapes.small,
    checkedContainerColor: Color = aquamarine500,
    uncheckedContainerColor: Color = Color.Transparent,
    checkedContentColor: Color = Color.Black,
    uncheckedContentColor: Color = aquamarine500,
    checkedBorderColor: Color = Color.Black,
    uncheckedBorderColor: Color = gray500,
) {
    // Keyed on checked as well as onToggle so a state change rebuilds the lambda; otherwise a
    // stale lambda would keep sending the old value. With checked = true, a click calls
    // onToggle(false).
    val onClick = remember(onToggle, checked) { { onToggle(!checked) } }
    // With the default colors, the unchecked state gives a transparent fill, aquamarine500 text
    // and a gray500 border.
    SmallButtonComp(
        modifier = modifier,
        onClick = onClick,
        text = if (checked) checkedText else uncheckedText,
        shape = shape,
        backgroundColor = if (checked) checkedContainerColor else uncheckedContainerColor,
        textColor = if (checked) checkedContentColor else uncheckedContentColor,
        borderColor = if (checked) checkedBorderColor else uncheckedBorderColor,
    )
}
