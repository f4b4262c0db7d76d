/*
 * Shows a modal sheet where the user picks a grid item size by tapping one of three preview tiles,
 * each drawn at that size's scale. GridSizeSheet lays out a title and a centered row of tiles.
 * ItemExample draws one tile, highlights it when it matches the current size and passes taps to
 * onSizeSelected. Neither function keeps its own state: the caller owns the current size and must
 * pass the new value back in for the highlight to move, and closing is left to onDismiss.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheet
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralSubtle
import net.syravan.soundboard.app.ui.tokens.colorSurfacePrimaryBase
import net.syravan.soundboard.app.ui.tokens.whiteshades800
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.data.usersettings.GridItemSize

@Composable
fun GridSizeSheet(
    onSizeSelected: (GridItemSize) -> Unit,
    currentSizeSelected: GridItemSize,
    onDismiss: () -> Unit,
) {

    VMModalSheet(
        onDismiss = onDismiss,
    ) {
        Column(
            modifier = Modifier.Companion
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            VMText(
                modifier = Modifier.Companion.fillMaxWidth().background(Color.Transparent),
                text = Lokalise.settingsSheetGridSize,
                textStyle = VMTextStyle.body1Bold,
                color = whiteshades800,
            )

            // The full-width Box gives the Row room to be centered with align, while the Column
            // keeps its other children aligned to Start.
            Box(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Row(
                    modifier = Modifier.Companion
                        .padding(top = 10.dp)
                        .align(Alignment.Center),
                    verticalAlignment = Alignment.Companion.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Tiles appear in fixed Small, Medium, Large order, so a size added to
                    // GridItemSize will not show here unless a tile is added for it.
                    ItemExample(
                        itemSize = GridItemSize.Small,
                        onSizeSelected = onSizeSelected,
                        currentSize = currentSizeSelected,
                    )
                    ItemExample(
                        itemSize = GridItemSize.Medium,
                        onSizeSelected = onSizeSelected,
                        currentSize = currentSizeSelected,
                    )
                    ItemExample(
                        itemSize = GridItemSize.Large,
                        onSizeSelected = onSizeSelected,
                        currentSize = currentSizeSelected,
                    )
                }
            }
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}


@Composable
private fun ItemExample(
    itemSize: GridItemSize,
    currentSize: GridItemSize,
    onSizeSelected: (GridItemSize) -> Unit,
) {
    // The highlight is chosen by equality, so only the tile whose size equals currentSize gets the
    // primary color.
    val color =
        if (itemSize == currentSize) colorSurfacePrimaryBase else colorSurfaceNeutralSubtle
    // The square's side is 100.dp times itemSize.scale, so a scale of 0.8 would give an 80.dp
    // tile. Clipping comes before background and clickable, so both the fill and the touch
    // feedback keep the rounded corners.
    Box(
        modifier =
            Modifier.Companion
                .size(100.dp * itemSize.scale)
                .clip(RoundedCornerShape(10.dp))
                .background(color).clickable(onClick = {
                    onSizeSelected(itemSize)
                })
    )
}
