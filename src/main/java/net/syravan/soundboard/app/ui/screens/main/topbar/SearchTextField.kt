/*
 * Adapts the shared CustomPaddingTextField into a search input with a fixed 4 dp rounded shape and
 * a search icon supplied as its content lambda. Value and focus changes go straight back to the
 * caller.
 */
package net.syravan.soundboard.app.ui.screens.main.topbar

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.molecules.CustomPaddingTextField
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong

@Composable
fun SearchTextField(
    modifier: Modifier,
    text: String?,
    placeholderText: String,
    enabled: Boolean = true,
    onValueChange: (text: String) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
    color: Color = colorSurfaceNeutralStrong,
) {
    CustomPaddingTextField(
        modifier = modifier,
        text = text.orEmpty(),
        placeholderText = placeholderText,
        enabled = enabled,
        onValueChange = onValueChange,
        onFocusChanged = onFocusChanged,
        containerColor = color,
        shape = RoundedCornerShape(4.dp),
    ) {
        Icon(Icons.Default.Search, null)
    }
}
