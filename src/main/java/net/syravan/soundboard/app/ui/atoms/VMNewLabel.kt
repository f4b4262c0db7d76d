/*
 * Shows a tag label with the localized new-item text in whiteshades900 on blue500, matching
 * VMGetProLabel except for its color and string; textSize defaults to 16sp.
 */
package net.syravan.soundboard.app.ui.atoms

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.tokens.blue500
import net.syravan.soundboard.app.ui.tokens.whiteshades900

@Composable
fun VMNewLabel(
    modifier: Modifier = Modifier,
    textSize: TextUnit = 16.sp
) {
    VMTagLabel(
        modifier = modifier,
        color = blue500,
        text = Lokalise.gridItemNewLabel,
        textColor = whiteshades900,
        textSize = textSize
    )
}
