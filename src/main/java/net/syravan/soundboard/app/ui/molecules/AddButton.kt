/*
 * Shows a transparent outlined button with a 1 dp aquamarine border and 16 dp rounded corners that
 * calls onTap when pressed.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.tokens.aquamarine500

/**
 * The modifier has no default, so every caller must pass one, and its size is the button's size.
 */
@Composable
fun AddButton(modifier: Modifier, onTap: () -> Unit) {
    // Zero padding leaves the size to the caller's modifier; the content is the add icon.
    OutlinedButton(
        onClick = onTap,
        modifier = modifier,
        contentPadding = PaddingValues(0.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Unspecified
        ),
        border = BorderStroke(1.dp, aquamarine500),
        content = ComposableSingletonsAddButtonKt.addIconContent
    )
}
