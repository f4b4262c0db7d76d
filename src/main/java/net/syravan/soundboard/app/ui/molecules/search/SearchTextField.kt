/*
 * Renders a single-line search field whose text is owned by the caller: each edit goes out through
 * onSearchTermChanged, and the caller passes the new value back in. The keyboard's Search key and
 * the trailing controls call the caller's callbacks and may hide the software keyboard through the
 * controller passed in. Two flags choose which trailing control, if any, is shown.
 */
package net.syravan.soundboard.app.ui.molecules.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.gray600
import net.syravan.soundboard.app.ui.tokens.whiteshades700
import net.syravan.soundboard.app.ui.tokens.whiteshades800

/**
 * When both showClearText and showClearButton are false, the trailing slot stays empty. A null
 * keyboardController makes every hide call do nothing.
 */
@Composable
fun SearchTextField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onSearchTermChanged: (TextFieldValue) -> Unit,
    onSearchTap: () -> Unit,
    keyboardController: SoftwareKeyboardController?,
    onClearSearchTap: () -> Unit,
    showClearText: Boolean = false,
    showClearButton: Boolean = true,
) {
    // Turning off includeFontPadding drops the extra platform padding above and below the glyphs,
    // so the text sits by its font metrics inside the fixed-height field.
    val textStyle = TextStyle(
        color = whiteshades800,
        fontSize = 15.sp,
        fontWeight = FontWeight.W400,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )
    // ImeAction.Search shows a Search key on the keyboard, and pressing it runs onSearch in
    // keyboardActions below.
    val keyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Ascii,
        imeAction = ImeAction.Search
    )
    // Keyed on both the controller and the callback, so the KeyboardActions object is rebuilt only
    // when one of them changes. If the caller passes a new lambda on each recomposition, it is
    // rebuilt every time.
    val keyboardActions = remember(keyboardController, onSearchTap) {
        KeyboardActions(
            onSearch = {
                onSearchTap()
                keyboardController?.hide()
            }
        )
    }

    // Modifier order matters here. With padding before clip, the 16dp side insets lie outside the
    // rounded 8dp shape, so the visible field is the full width minus 32dp.
    TextField(
        value = value,
        onValueChange = onSearchTermChanged,
        modifier = modifier
            .fillMaxWidth()
            .height(49.dp)
            .padding(start = 16.dp, end = 16.dp)
            .clip(RoundedCornerShape(8.dp)),
        readOnly = false,
        textStyle = textStyle,
        leadingIcon = {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null
            )
        },
        trailingIcon = {
            when {
                // This branch is checked first, so when both flags are true only the cancel text
                // shows. Tapping it clears the search and then hides the keyboard.
                showClearText -> {
                    Text(
                        text = Lokalise.searchScreenTextfieldCancel,
                        modifier = Modifier
                            .padding(start = 10.dp, end = 16.dp)
                            .clickable {
                                onClearSearchTap()
                                keyboardController?.hide()
                            },
                        color = whiteshades700,
                        fontSize = 15.sp
                    )
                }

                // Unlike the cancel text, this icon clears the search but leaves the keyboard
                // open. Color.Unspecified keeps the drawable's own colors instead of tinting it.
                showClearButton -> {
                    Icon(
                        painter = painterResource(
                            id = R.drawable.ic_searchtextfield_close
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .clickable {
                                onClearSearchTap()
                            },
                        tint = Color.Unspecified
                    )
                }
            }

        },
        isError = false,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = gray600,
            unfocusedContainerColor = gray600,
            disabledContainerColor = gray600,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        )
    )
}
