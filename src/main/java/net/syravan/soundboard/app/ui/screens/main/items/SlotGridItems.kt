package net.syravan.soundboard.app.ui.screens.main.items

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.screens.main.titleContainer
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBold

/**
 * Trailing grid slot that adds a new sound to the soundboard. Same square size and corner rounding
 * as a sound cell, with room below for the title row so grid rows stay aligned.
 */
@Composable
fun EmptyGridItem(
    modifier: Modifier = Modifier,
    itemWidth: Dp,
    onTap: () -> Unit,
) = SlotGridItem(modifier, itemWidth, R.drawable.grid_button_empty, onTap)

/**
 * Trailing grid slot shown when more sounds need Pro. Laid out like EmptyGridItem.
 */
@Composable
fun MoreSlotsGridItem(
    modifier: Modifier = Modifier,
    itemWidth: Dp,
    onTap: () -> Unit,
) = SlotGridItem(modifier, itemWidth, R.drawable.grid_button_more_slots, onTap)

@Composable
private fun SlotGridItem(
    modifier: Modifier,
    itemWidth: Dp,
    @DrawableRes image: Int,
    onTap: () -> Unit,
) {
    // Same rounding as SoundGridItem: 18% of the width.
    val cornerRadius = itemWidth * 0.18f
    Column(modifier = modifier) {
        Image(
            painter = painterResource(id = image),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .width(itemWidth)
                .aspectRatio(1f)
                .clip(RoundedCornerShape(cornerRadius))
                .clickable { onTap() },
        )
        Box(modifier = Modifier.fillMaxWidth().height(titleContainer))
    }
}

/**
 * Empty stand-in for a voice cell while no voices can be listed: a round grey disc of the voice
 * cell's size and an empty title row.
 */
@Composable
fun VoicePlaceholderItem(
    modifier: Modifier = Modifier,
    itemWidth: Dp,
) {
    Column(modifier = modifier.width(itemWidth)) {
        Box(
            modifier = Modifier
                .width(itemWidth)
                .aspectRatio(1f)
                .padding(itemWidth * 0.05f)
                .clip(CircleShape)
                .background(colorSurfaceNeutralBold),
        )
        Box(modifier = Modifier.fillMaxWidth().height(titleContainer))
    }
}
