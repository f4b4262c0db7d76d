/*
 * Draws a single-line text input, fixed at 40dp high, that keeps Material's filled text field
 * decoration (container, shape, leading icon and placeholder) but sets its own inner padding and
 * hides the indicator line. The caller owns the text: each edit goes to onValueChange and is shown
 * only once the caller passes the new value back as text. Focus changes are reduced to a Boolean
 * and reported through onFocusChanged.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong
import net.syravan.soundboard.app.ui.tokens.colorTextDisabled
import net.syravan.soundboard.app.ui.tokens.colorTextSecondary

/**
 * The caller's modifier comes first, and fillMaxWidth and the 40dp height are chained after it.
 * The caller must always pass a modifier, because it has no default. The default shape rounds all
 * four corners by 4dp.
 */
@Composable
fun CustomPaddingTextField(
    modifier: Modifier,
    text: String,
    placeholderText: String,
    enabled: Boolean = true,
    onValueChange: (String) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
    containerColor: Color =  colorSurfaceNeutralStrong,
    shape: Shape = RoundedCornerShape(
        topStart = 4.dp,
        topEnd = 4.dp,
        bottomEnd = 4.dp,
        bottomStart = 4.dp
    ),
    leadingIcon: @Composable () -> Unit
    ) {

    // Created once and kept across recompositions, so DecorationBox gets the same instance every
    // time instead of a new one on each pass.
    val interactionSource = remember { MutableInteractionSource() }

    // Keyed on onFocusChanged, so the adapter lambda is rebuilt only when the caller supplies a
    // different callback. It turns each FocusState into its isFocused flag; for example, gaining
    // focus reports true.
    val focusChangedHandler = remember(onFocusChanged) {
        { state: FocusState -> onFocusChanged(state.isFocused) }
    }

    // The focused, unfocused and disabled text and container colors are all set to the same
    // values, and both indicator colors are transparent, so focus never changes how the field
    // looks. The content padding is zero except 8dp at the end, which keeps the text directly
    // beside the leading icon. The placeholder is a one-line Text drawn inside DecorationBox.
    BasicTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = modifier
                .fillMaxWidth()
                .height(40.dp)
                .onFocusChanged(focusChangedHandler),
            enabled = enabled,
            readOnly = false,
            textStyle = TextStyle(
                color = colorTextSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            ),
            singleLine = true,
            decorationBox = { innerTextField ->
                val colors = TextFieldDefaults.colors(
                    focusedTextColor = colorTextSecondary,
                    unfocusedTextColor = colorTextSecondary,
                    disabledTextColor = colorTextSecondary,
                    focusedContainerColor = containerColor,
                    unfocusedContainerColor = containerColor,
                    disabledContainerColor = containerColor,
                    cursorColor = colorTextDisabled,
                    errorCursorColor = colorTextDisabled,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )

                val contentPadding = TextFieldDefaults.contentPaddingWithoutLabel(
                    start = 0.dp,
                    top = 0.dp,
                    end = 8.dp,
                    bottom = 0.dp
                )

                TextFieldDefaults.DecorationBox(
                    value = text,
                    innerTextField = innerTextField,
                    enabled = true,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    isError = false,
                    label = null,
                    placeholder = {
                        Text(
                            text = placeholderText,
                            color = colorTextDisabled,
                            fontSize = 14.sp,
                            maxLines = 1,
                            style = VMTextStyle.body1.style
                        )
                    },
                    leadingIcon = leadingIcon,
                    trailingIcon = null,
                    prefix = null,
                    suffix = null,
                    supportingText = null,
                    shape = shape,
                    colors = colors,
                    contentPadding = contentPadding
                )
            },

            )

}
