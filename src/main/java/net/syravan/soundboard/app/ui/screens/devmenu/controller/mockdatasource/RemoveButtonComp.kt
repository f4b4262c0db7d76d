/*
 * Draws a narrow 15dp button labelled "-" with 2dp rounded corners, handing layout and click
 * handling to SmallButtonComp and calling onClick when pressed.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RemoveButtonComp(onClick: () -> Unit) {
    SmallButtonComp(
        onClick = onClick,
        modifier = Modifier.width(15.dp),
        shape = RoundedCornerShape(2.dp)
    ) {
        Text(
            text = "-",
            modifier = Modifier.padding(1.dp)
        )
    }
}
