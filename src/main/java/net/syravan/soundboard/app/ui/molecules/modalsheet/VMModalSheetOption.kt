/*
 * Draws one full-width modal sheet row: a 24dp icon, a 16dp gap and a body1 title. A divider is
 * laid over the bottom edge of the same Box, so it does not add to the row's 48dp or 56dp height.
 * Disabling the row removes the click handler and draws everything, divider included, at 40%
 * opacity.
 */
package net.syravan.soundboard.app.ui.molecules.modalsheet

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorIconDefault
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.gray600

/**
 * One row of a modal sheet: an icon and a title, tappable as a whole. A disabled row is dimmed and
 * ignores taps. Every row but the last draws a divider along its bottom edge. Landscape rows are
 * shorter, since the sheet has less height there.
 */
@Composable
fun VMModalSheetOption(
    modifier: Modifier = Modifier,
    title: String,
    @DrawableRes icon: Int,
    isDisabled: Boolean = false,
    isLastItem: Boolean = false,
    isLandscape: Boolean = false,
    onClick: () -> Unit,
) {
    // The clickable is placed before alpha and height before both, so the whole fixed-height row
    // is the touch target. Passing enabled = !isDisabled keeps the modifier in place, which only
    // stops it from reacting.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(if (isLandscape) 48.dp else 56.dp)
            .clickable(enabled = !isDisabled) { onClick() }
            .alpha(if (isDisabled) 0.4f else 1f),
        contentAlignment = Alignment.CenterStart,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon has no content description because the title text next to it names the
            // option.
            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(id = icon),
                contentDescription = null,
                tint = colorIconDefault,
            )
            Spacer(modifier = Modifier.width(16.dp))
            VMText(
                text = title,
                textStyle = VMTextStyle.body1,
                color = colorTextDefault,
            )
        }
        // The divider is aligned to BottomStart inside the Box rather than stacked after the Row,
        // so it overlaps the row's lower edge instead of growing the row.
        if (!isLastItem) {
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomStart),
                thickness = 1.dp,
                color = gray600,
            )
        }
    }
}
