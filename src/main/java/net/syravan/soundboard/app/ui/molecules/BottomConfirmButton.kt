/*
 * Stacks a divider over a full-width confirm button for the bottom of a screen: a 16 dp gap, a 1
 * dp gray600 line, an 8 dp gap, then a VMButton. The title and enabled flag go straight to
 * VMButton, and each tap it reports calls onTapButton.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.atoms.VMButton
import net.syravan.soundboard.app.ui.tokens.gray600

@Composable
fun BottomConfirmButton(
    title: String,
    enabled: Boolean,
    onTapButton: () -> Unit
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Spacer(modifier = Modifier.height(16.dp))
        HorizontalDivider(
            thickness = 1.dp,  // Line thickness
            color = gray600
        )
        Spacer(modifier = Modifier.height(8.dp))

        // The two padding calls add up to 16 dp on the left, right and bottom and none on top.
        // Height comes after padding, so the button itself is 48 dp and the whole node is 64 dp
        // tall.
        VMButton(
            title = title,
            enabled = enabled,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
                .padding(horizontal = 16.dp)
                .height(48.dp)
        ) {
            onTapButton()
        }

    }
}
