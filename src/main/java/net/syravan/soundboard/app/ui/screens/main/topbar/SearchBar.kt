/*
 * Lays out a top-bar search row with an optional search icon button followed by a search text
 * field. No state is kept here: the query, focus changes and button taps all go straight back
 * through the callbacks, so the caller owns the query text and the FocusRequester.
 */
package net.syravan.soundboard.app.ui.screens.main.topbar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong

/**
 * The caller must call requestFocus on the same FocusRequester it passes in. The requester is
 * attached only to the text field, so focusing it never targets the button.
 */
@Composable
fun SearchBar(
    modifier: Modifier = Modifier,
    showButton: Boolean,
    query: String?,
    searchPlaceholder: String,
    enabled: Boolean = true,
    onButtonTap: () -> Unit,
    onQueryChange: (String) -> Unit,
    onFocusChange: (Boolean) -> Unit,
    focusRequester: FocusRequester
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When showButton turns false, the button shrinks out instead of vanishing at once. The
        // text field then slides left as the row reflows.
        AnimatedVisibility(
            visible = showButton,
            enter = expandIn(),
            exit = shrinkOut(),
        ) {
            IconButton(
                modifier = Modifier.size(32.dp),
                onClick = onButtonTap
            ) {
                Icon(Icons.Default.Search, null)
            }
        }

        // A null query is passed through unchanged and becomes an empty string inside
        // SearchTextField.
        SearchTextField(
            modifier = Modifier.focusRequester(focusRequester),
            placeholderText = searchPlaceholder,
            enabled = enabled,
            text = query,
            onValueChange = onQueryChange,
            onFocusChanged = onFocusChange,
            color = colorSurfaceNeutralStrong
        )
    }
}
