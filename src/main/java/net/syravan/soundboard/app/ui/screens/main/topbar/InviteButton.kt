/*
 * Draws a small rounded button showing only the invite icon, filled with the same surface colour
 * token as the external-source pill. It holds no state and passes each click straight to `onTap`.
 */
package net.syravan.soundboard.app.ui.screens.main.topbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong

@Composable
internal fun InviteButton(
    modifier: Modifier = Modifier,
    onTap: () -> Unit,
) {
    Button(
        onClick = onTap,
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = colorSurfaceNeutralStrong,
        ),
        contentPadding = PaddingValues(4.dp),
    ) {
        Image(
            painter = painterResource(R.drawable.ic_invite),
            contentDescription = null,
            modifier = Modifier.padding(1.dp).size(12.dp).padding(all = 2.dp)
        )
    }
}
