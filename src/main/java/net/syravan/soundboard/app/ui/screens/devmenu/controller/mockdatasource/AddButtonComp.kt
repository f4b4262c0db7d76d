/*
 * Shows a small add button in black with the rounded Add icon, passing the caller's label and
 * click callback through to SmallButtonComp.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun AddButtonComp(text: String, onAddClick: () -> Unit) {
    // The modifier is always the empty Modifier, so callers cannot pad or size this button.
    SmallButtonComp(
        modifier = Modifier,
        onClick = onAddClick,
        text = text,
        iconVector = Icons.Rounded.Add,
        iconContentDescription = "Add",
        iconTint = Color.Black,
        textColor = Color.Black,
    )
}
