/*
 * Renders an integer stepper: a minus button, an editable numeric field and a plus button, laid
 * out in one row. The value is never stored here; it is read from valueStateFlow, and every
 * change, whether from a button or from typing, is sent through onValueChange. The displayed
 * number only changes once the caller pushes the new value back into the flow. No minimum or
 * maximum is applied.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.gray500
import net.syravan.soundboard.app.ui.tokens.gray700

@Composable
fun NumberInputComp(
    modifier: Modifier = Modifier,
    valueStateFlow: StateFlow<Int>,
    onValueChange: (Int) -> Unit,
) {

    // Read during composition so the IME action below can hide the keyboard; it can be null, which
    // is why the call uses a safe call.
    val localSoftwareKeyboardController = LocalSoftwareKeyboardController.current

    Row(
        modifier = modifier,
    ) {

        // Collected inside the Row so the buttons and the field all read the same current value
        // and recompose on each emission; for example, with 5 shown, minus sends 4 and plus sends
        // 6.
        val value by valueStateFlow.collectAsState()
        // Left end of the stepper, with only its start corners rounded. Decrementing is plain Int
        // arithmetic, so Int.MIN_VALUE minus 1 wraps around to Int.MAX_VALUE.
        Surface(
            modifier = Modifier
                .width(30.dp)
                .height(30.dp)
                .clickable { onValueChange(value - 1) },
            shape = RoundedCornerShape(topStart = 5.dp, bottomStart = 5.dp),
            color = aquamarine500,
            content = { Text(text = "-", modifier = Modifier.padding(vertical = 1.dp)) }
        )

        // The field's text is always value.toString(), so what it shows is controlled by the flow
        // rather than by the keystrokes themselves.
        BasicTextField(
            value = value.toString(),
            onValueChange = { valueString ->
                valueString.toIntOrNull()?.let {
                    // Only text that parses as an Int is forwarded: "12a" or an emptied field
                    // gives null, nothing is sent, and the field keeps showing the last value.
                    // "-3" is forwarded as -3.
                    onValueChange(it)
                }
            },
            modifier = Modifier
                .width(50.dp)
                .height(30.dp)
                .background(gray700)
                .padding(7.dp),
            singleLine = true,
            cursorBrush = SolidColor(gray500),
            textStyle = VMTextStyle.body1.style.copy(fontSize = 14.sp),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                autoCorrect = false,
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onAny = {
                    localSoftwareKeyboardController?.hide()
                }
            )
        )

        // Right end of the stepper, mirroring the minus button with its end corners rounded and
        // sending value + 1.
        Surface(
            modifier = Modifier
                .width(30.dp)
                .height(30.dp)
                .clickable { onValueChange(value + 1) },
            shape = RoundedCornerShape(topEnd = 5.dp, bottomEnd = 5.dp),
            color = aquamarine500,
            content = { Text(text = "+", modifier = Modifier.padding(vertical = 1.dp)) }
        )
    }
}
