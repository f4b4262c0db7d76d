/*
 * Draws one soundboard row in a modal sheet as a full-width, transparent 64dp button that calls
 * onTap with the soundboard. The row shows a thumbnail, the name, and at the right edge either
 * edit/delete icons or a forward chevron, chosen from the soundboard's capabilities.
 * VMSoundboardSheetCell decides whether SoundboardOptions appears. SoundboardOptions picks which
 * icons to show, and SoundBoardOptionButton wraps each icon in its own borderless button that
 * passes the soundboard to a callback. Nothing is remembered between recompositions; every choice
 * comes from the soundboard argument.
 */
package net.syravan.soundboard.app.ui.molecules.modalsheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.gray600
import net.syravan.soundboard.app.ui.tokens.whiteshades600
import net.syravan.soundboard.app.ui.tokens.whiteshades800
import net.syravan.soundboard.domain.models.sounds.VMSoundboard

@Composable
fun VMSoundboardSheetCell(
    modifier: Modifier = Modifier,
    soundboard: VMSoundboard,
    onTap: (VMSoundboard) -> Unit,
    onEditSoundboard: (VMSoundboard) -> Unit,
    onDeleteSoundboard: (VMSoundboard) -> Unit,
) {
    // Rectangular shape, transparent container, no border and zero content padding let the whole
    // row act as one tap target without looking like a button.
    Button(
        modifier = modifier
            .height(64.dp)
            .fillMaxWidth(),
        shape = RectangleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
        ),
        border = null,
        contentPadding = PaddingValues(0.dp),
        interactionSource = null,
        onClick = {
            onTap(soundboard)
        }
    ) {
        // Children are stacked and placed by fixed offsets rather than a Row, so the start and end
        // paddings below must stay in step with the image and icon sizes.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // The 32dp thumbnail sits at the start edge and is cropped to fill its rounded square;
            // loaded images may be kept in Coil's disk cache.
            AsyncImage(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .align(alignment = Alignment.CenterStart),
                model = ImageRequest.Builder(LocalContext.current)
                    .data(
                        if (soundboard.imageUrl != null) {
                            soundboard.imageUrl
                        } else {
                            // When imageUrl is null, a bundled drawable id is passed as the
                            // request data instead.
                            R.drawable.empty_soundboard
                        }
                    )
                    .crossfade(true)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = "",
                contentScale = ContentScale.Crop,
            )
            // Start padding 48dp is the 32dp image plus a 16dp gap. End padding 72dp matches the
            // widest options block: 24 + 16 + 24 + 8 = 72.
            VMText(
                text = soundboard.name,
                textStyle = VMTextStyle.body1,
                color = whiteshades800,
                modifier = Modifier
                    .align(alignment = Alignment.CenterStart)
                    .padding(start = 48.dp, end = 72.dp)
            )
            // The options block appears if at least one capability is true. Otherwise the chevron
            // marks a row that only responds to taps.
            if (soundboard.capabilities.canEditName || soundboard.capabilities.canBeDeleted) {
                SoundboardOptions(
                    modifier = Modifier
                        .align(alignment = Alignment.CenterEnd)
                        .padding(end = 8.dp),
                    soundboard = soundboard,
                    onEditSoundboard = {
                        onEditSoundboard(it)
                    },
                    onDeleteSoundboard = {
                        onDeleteSoundboard(it)
                    }
                )
            } else {
                Icon(
                    modifier = Modifier
                        .size(24.dp)
                        .align(alignment = Alignment.CenterEnd),
                    painter = painterResource(id = R.drawable.ic_cell_forward),
                    contentDescription = null,
                    tint = whiteshades600
                )
            }
            // Drawn last and aligned to the bottom, so it lies over the row's lower edge.
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(alignment = Alignment.BottomStart),
                thickness = 1.dp,
                color = gray600
            )
        }
    }
}

@Composable
fun SoundboardOptions(
    modifier: Modifier,
    soundboard: VMSoundboard,
    onEditSoundboard: (VMSoundboard) -> Unit,
    onDeleteSoundboard:(VMSoundboard) -> Unit,
) {
    // The Row is only as wide as its children, and the outer Box pins it to the right edge.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each icon appears only when its capability allows it, so a row can show edit alone,
        // delete alone, or both.
        if(soundboard.capabilities.canEditName) {
            SoundBoardOptionButton(
                modifier = Modifier.size(24.dp),
                soundboard = soundboard,
                resource = R.drawable.ic_cell_edit,
                function = {
                    onEditSoundboard(soundboard)
                }
            )
        }
        // The spacer is added even when one button is absent. With delete only, the spacer sits
        // before it. With edit only, the spacer sits after it, so the edit icon ends up 16dp
        // further from the right edge.
        Spacer(Modifier.width(16.dp))
        if(soundboard.capabilities.canBeDeleted) {
            SoundBoardOptionButton(
                modifier = Modifier.size(24.dp),
                soundboard = soundboard,
                resource = R.drawable.ic_cell_delete,
                function = {
                    onDeleteSoundboard(soundboard)
                }
            )
        }
    }
}

/**
 * The soundboard is captured here and handed to function on click. Callers can therefore pass a
 * lambda that ignores its argument.
 */
@Composable
private fun SoundBoardOptionButton(
    modifier: Modifier = Modifier,
    soundboard: VMSoundboard,
    resource: Int,
    function: (VMSoundboard) -> Unit
) {
    Button(
        modifier = modifier,
        shape = RectangleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
        ),
        border = null,
        contentPadding = PaddingValues(0.dp),
        interactionSource = null,
        onClick = {
            function(soundboard)
        }
    ) {
        // A 16dp icon sits inside the 24dp button. Color.Unspecified keeps the drawable's own
        // colours instead of tinting it.
        Icon(
            modifier = Modifier.size(16.dp),
            painter = painterResource(id = resource),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}
