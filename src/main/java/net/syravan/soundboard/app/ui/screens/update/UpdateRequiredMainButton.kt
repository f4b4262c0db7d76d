/*
 * Renders the localized update-required label as gray bold body text; it draws only text and
 * attaches no click handling.
 */
package net.syravan.soundboard.app.ui.screens.update

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.gray600

@Composable
fun UpdateRequiredMainButton() {
    Text(
        text = Lokalise.updateRequiredMainButton,
        color = gray600,
        style = VMTextStyle.body1Bold.style
    )
}
