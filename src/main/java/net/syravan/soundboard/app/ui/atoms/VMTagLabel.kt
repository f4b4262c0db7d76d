/*
 * Renders short text inside a filled card with rounded corners, used as a tag. The colours and
 * text size can be overridden. The card wraps its content, so its size follows the text plus
 * horizontal padding that scales with the text size.
 */
package net.syravan.soundboard.app.ui.atoms

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.syravan.soundboard.app.ui.tokens.violete600
import net.syravan.soundboard.app.ui.tokens.whiteshades900

/**
 * The defaults are a violet fill, light text and 16sp, which gives sizeFactor 1.
 */
@Composable
fun VMTagLabel(
    modifier: Modifier = Modifier,
    color: Color = violete600,
    text: String,
    textColor: Color = whiteshades900,
    textSize: TextUnit = 16.sp
) {
    // Scales the horizontal padding with the text size relative to 16sp
    val sizeFactor = textSize.value / 16.sp.value
    // wrapContentWidth and wrapContentHeight let the card keep the text's own size even when the
    // caller's modifier sets a larger minimum size.
    Card(
        modifier = modifier
            .wrapContentWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(6.dp),
        colors = CardDefaults.cardColors(
            containerColor = color,
        )
    ) {
        // For example, textSize 12.sp gives sizeFactor 0.75, so each side gets 4.5dp of padding;
        // 24.sp gives 1.5, so each side gets 9dp. There is no vertical padding, so the height is
        // the text's line height.
        Text(
            modifier = Modifier.padding(horizontal = (6f * sizeFactor).dp),
            text = text,
            color = textColor,
            fontSize = textSize
        )
    }
}
