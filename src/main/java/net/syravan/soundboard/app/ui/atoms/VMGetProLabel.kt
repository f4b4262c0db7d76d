/*
 * Shows a tag label with the localized get-pro text in whiteshades900 on violete600, leaving
 * layout and drawing to VMTagLabel and fixing only colors and string; textSize defaults to 16sp.
 */
package net.syravan.soundboard.app.ui.atoms

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.tokens.violete600
import net.syravan.soundboard.app.ui.tokens.whiteshades900

@Composable
fun VMGetProLabel(
    modifier: Modifier = Modifier,
    textSize: TextUnit = 16.sp
) {
    VMTagLabel(
        modifier = modifier,
        color = violete600,
        text = Lokalise.gridItemGetProLabel,
        textColor = whiteshades900,
        textSize = textSize
    )
}
