/*
 * Builds a full-width Material 3 filled text field styled with design tokens: rounded corners, a
 * deep neutral background, no underline indicator and body1-sized input text. The field keeps no
 * state of its own. The caller supplies the text and gets each edit through onValueChange, and
 * must pass the new value back for typing to appear. The label and placeholder are both drawn
 * through VMText in body1 with a neutral color.
 */
package net.syravan.soundboard.app.ui.atoms

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralDeep
import net.syravan.soundboard.app.ui.tokens.colorTextSecondary
import net.syravan.soundboard.app.ui.tokens.gray600
import net.syravan.soundboard.app.ui.tokens.neutral300
import net.syravan.soundboard.app.ui.tokens.VMTextStyle

@Composable
fun VMTextField(
    modifier: Modifier = Modifier,
    text: String,
    placeholder: String? = null,
    label: String? = null,
    onValueChange: (String) -> Unit,
    isError: Boolean = false,
    singleLine: Boolean = true
) {
    // The input text style takes only font size and weight from body1 and adds the secondary text
    // color. Transparent focused and unfocused indicator colors hide the underline, so the
    // container color and shape mark the field.
    TextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        singleLine = singleLine,
        isError = isError,
        label = label?.let {
            {
                // A lambda is built only when a label string exists, so a null label leaves the
                // label slot of the TextField empty.
                VMText(
                    text = label,
                    textStyle = VMTextStyle.body1,
                    color = neutral300
                )
            }
        },
        // The placeholder slot is always present; it stays empty without placeholder text.
        placeholder = {
            if (placeholder != null) {
                VMText(
                    text = placeholder,
                    textStyle = VMTextStyle.body1,
                    color = neutral300
                )
            }
        },
        textStyle = TextStyle(
            color = colorTextSecondary,
            fontSize = VMTextStyle.body1.style.fontSize,
            fontWeight = VMTextStyle.body1.style.fontWeight
        ),
        shape = RoundedCornerShape(8.dp),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = colorSurfaceNeutralDeep,
            unfocusedContainerColor = colorSurfaceNeutralDeep,
            disabledContainerColor = gray600,
            unfocusedIndicatorColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent
        )
    )
}
