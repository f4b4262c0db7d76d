/*
 * Draws a rounded, tappable pill whose fill and text colour follow isSelected. Both colours always
 * run through animateColorAsState, and isAnimated only picks whether the animated value or the
 * target value is drawn.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBold
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.colorTextInverted

/**
 * Selectable pill used by the category and source rows of the search. A selected tag is filled
 * with the brand colour; with isAnimated the fill fades between the two states instead of
 * switching at once.
 */
@Composable
fun TagItem(
    modifier: Modifier = Modifier,
    title: String,
    isAnimated: Boolean,
    isSelected: Boolean,
    onTap: () -> Unit,
) {
    val targetBackground = if (isSelected) aquamarine500 else colorSurfaceNeutralBold
    val targetText = if (isSelected) colorTextInverted else colorTextDefault
    // These animations run even while isAnimated is false, so their values keep following the
    // target and never lag behind a later switch to animated drawing.
    val animatedBackground by animateColorAsState(targetBackground, label = "tagBackground")
    val animatedText by animateColorAsState(targetText, label = "tagText")
    val shape = RoundedCornerShape(16.dp)
    // The clip comes before background and clickable, so the fill and the ripple stay inside the
    // rounded shape. The padding comes last, so it sits inside the tap area. The border colour
    // switches at once, even with isAnimated.
    Box(
        modifier = modifier
            .height(32.dp)
            .clip(shape)
            .background(if (isAnimated) animatedBackground else targetBackground)
            .border(1.dp, if (isSelected) aquamarine500 else colorSurfaceNeutralBold, shape)
            .clickable { onTap() }
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        VMText(
            text = title,
            textStyle = VMTextStyle.body2Bold,
            color = if (isAnimated) animatedText else targetText,
        )
    }
}
