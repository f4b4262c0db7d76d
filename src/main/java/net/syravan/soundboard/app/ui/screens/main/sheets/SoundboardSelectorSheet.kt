/*
 * Shows a modal sheet that sorts the given soundboards into titled sections, each a three-column
 * grid of tiles. SoundboardSelectorSheet splits the list by type and ownership and hands each
 * non-empty group, plus the same callbacks, to SoundboardsSection. That section lays out a
 * SoundboardItem per board and, when allowed, a trailing AddSoundboardItem. Taps, long presses and
 * the option buttons send the chosen VMSoundboard back out through the callbacks. Apart from the
 * scroll position, the sheet keeps no state, so what it shows depends only on the list and flags
 * it is given.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.molecules.modalsheet.SoundboardOptions
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheet
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.colorTextSecondary
import net.syravan.soundboard.domain.models.sounds.VMSoundboard

@Composable
fun SoundboardSelectorSheet(
    soundboards: List<VMSoundboard>,
    canCreateSoundboard: Boolean,
    onCreateSoundboardTap: () -> Unit,
    onTapSoundboard: (VMSoundboard) -> Unit,
    onDeleteSoundboard: (VMSoundboard) -> Unit,
    onEditSoundboard: (VMSoundboard) -> Unit,
    onDismiss: () -> Unit,
) {
    // The four filters do not overlap, so a board lands in at most one section. A Custom board
    // goes to mine or shared depending on isOwned.
    val staticSoundboards = soundboards.filter { it.type == VMSoundboard.Type.Static }
    val mySoundboards = soundboards.filter { it.type == VMSoundboard.Type.Custom && it.isOwned }
    val sharedSoundboards = soundboards.filter { it.type == VMSoundboard.Type.Custom && !it.isOwned }
    val collectionsSoundboards = soundboards.filter { it.type == VMSoundboard.Type.Collection }


    // The sheet's content scrolls as one Column, and every section grid sits inside it.
    VMModalSheet(onDismiss = onDismiss) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.verticalScroll(rememberScrollState())
                .fillMaxSize()
                .padding(horizontal = 16.dp)
        ) {
            // Unlike the other sections, this one is drawn even when the list is empty, so the
            // create tile can still appear. For example, with no owned boards and
            // canCreateSoundboard true, the grid holds only the add tile.
            SoundboardsSection(
                title = Lokalise.soundboardSelectorSectionMySoundboards,
                soundboards = mySoundboards,
                canCreateSoundboard = canCreateSoundboard,
                onTapSoundboard = onTapSoundboard,
                onCreateSoundboardTap = onCreateSoundboardTap,
                onEditSoundboard = onEditSoundboard,
                onDeleteSoundboard = onDeleteSoundboard
            )

            // The create handler is passed here, but canCreateSoundboard is forced to false, so
            // shared boards never get an add tile.
            if (sharedSoundboards.isNotEmpty()) {
                SoundboardsSection(
                    title = Lokalise.soundboardSelectorSectionSharedSoundboards,
                    soundboards = sharedSoundboards,
                    onTapSoundboard = onTapSoundboard,
                    onCreateSoundboardTap = onCreateSoundboardTap,
                    onEditSoundboard = onEditSoundboard,
                    onDeleteSoundboard = onDeleteSoundboard,
                    canCreateSoundboard = false
                )
            }

            // onCreateSoundboardTap is left at its null default, so the add tile stays hidden here
            // even when canCreateSoundboard is true.
            if (staticSoundboards.isNotEmpty()) {
                SoundboardsSection(
                    title = Lokalise.soundboardSelectorSectionDiscover,
                    soundboards = staticSoundboards,
                    onTapSoundboard = onTapSoundboard,
                    onEditSoundboard = onEditSoundboard,
                    onDeleteSoundboard = onDeleteSoundboard,
                    canCreateSoundboard = canCreateSoundboard
                )
            }

            // As with the discover section, no create handler is passed, so collections show only
            // their boards.
            if (collectionsSoundboards.isNotEmpty()) {
                SoundboardsSection(
                    title = Lokalise.soundboardSelectorSectionSyravanSoundboards,
                    soundboards = collectionsSoundboards,
                    onTapSoundboard = onTapSoundboard,
                    onEditSoundboard = onEditSoundboard,
                    onDeleteSoundboard = onDeleteSoundboard,
                    canCreateSoundboard = canCreateSoundboard
                )
            }
        }
    }
}

/**
 * Draws a title, then a grid holding every given board, then a 40dp gap that separates it from the
 * next section. The create tile needs both the flag and a non-null handler.
 */
@Composable
fun SoundboardsSection(
    title: String,
    soundboards: List<VMSoundboard>,
    canCreateSoundboard: Boolean,
    onTapSoundboard: (VMSoundboard) -> Unit,
    onCreateSoundboardTap: (() -> Unit)? = null,
    onEditSoundboard: (VMSoundboard) -> Unit,
    onDeleteSoundboard: (VMSoundboard) -> Unit
) {
    Column {
        VMText(
            text = title,
            textStyle = VMTextStyle.subtitle2Bold,
            color = colorTextDefault
        )

        Spacer(modifier = Modifier.height(12.dp))

        // A lazy grid nested in a vertically scrolling Column gets no height limit from its
        // parent, and Compose rejects unbounded lazy layouts. The heightIn cap gives it a finite
        // maximum. Each row holds three cells, so 10 boards take 4 rows (10 / 3 rounded up), and
        // an added create tile still fits in that fourth row.
        LazyVerticalGrid(
            modifier = Modifier.heightIn(max = 5000.dp),
            columns = GridCells.Fixed(3),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            contentPadding = PaddingValues(0.dp)
        ) {
            // Boards are placed by index in list order. The long press on each tile is wired to
            // the edit callback.
            items(count = soundboards.size) { index ->
                SoundboardItem(
                    soundboard = soundboards[index],
                    onTap = onTapSoundboard,
                    onLongPress = onEditSoundboard,
                    onDelete = onDeleteSoundboard
                )
            }

            // The create tile is only shown when creation is allowed and a handler was given
            if (canCreateSoundboard && onCreateSoundboardTap != null) {
                // The add tile is emitted after every board, so it takes the next free cell. With
                // 5 boards, it sits in the second row, third column.
                item {
                    AddSoundboardItem(
                        onTap = onCreateSoundboardTap
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(40.dp))

    }
}

/**
 * Renders one board as a cover image with its name, plus option buttons when the board's
 * capabilities allow editing or deleting.
 */
@Composable
fun SoundboardItem(
    soundboard: VMSoundboard,
    onTap: (VMSoundboard) -> Unit,
    onLongPress: (VMSoundboard) -> Unit,
    onDelete: (VMSoundboard) -> Unit
) {
    // The haptic handle is read during composition, because composition locals are not available
    // inside the click lambdas. It is used only for the long press.
    val haptic = LocalHapticFeedback.current

    // A tap opens the soundboard, and a long press goes to edit. A board that may be edited or
    // deleted also shows the edit and delete buttons under its name.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.combinedClickable(
            onClick = {
                onTap(soundboard)
            },
            onLongClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)

                onLongPress(soundboard)
            }
        )
    ) {

        // The image fills the cell width, and its height is width divided by 1.6666666. A
        // 100dp-wide cell gives a 60dp-tall image. A null imageUrl falls back to the bundled
        // empty_soundboard drawable. Crop scaling fills the box without distorting the image, and
        // the disk cache lets repeat loads skip the network.
        AsyncImage(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.6666666f)
                .clip(RoundedCornerShape(4.dp)),
            model = ImageRequest.Builder(LocalContext.current)
                .data(soundboard.imageUrl ?: R.drawable.empty_soundboard)
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build(),
            contentDescription = "",
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.height(4.dp))
        VMText(
            text = soundboard.name,
            textStyle = VMTextStyle.body3,
            color = colorTextSecondary
        )
        // Either capability is enough to show the options. SoundboardOptions receives the same
        // edit callback as the long press, along with the delete callback.
        if (soundboard.capabilities.canEditName || soundboard.capabilities.canBeDeleted) {
            SoundboardOptions(Modifier, soundboard, onLongPress, onDelete)
        }
    }
}

/**
 * Draws the create tile that appears in a section grid when creation is allowed.
 */
@Composable
fun AddSoundboardItem(
    onTap: () -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The button uses the same full width, aspect ratio and corner clip as a board image, so
        // it lines up with the board tiles in the grid.
        RoundedCornersButton(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.6666666f)
                .clip(RoundedCornerShape(4.dp)),
            onTap = onTap
        ) {
            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(R.drawable.ic_add),
                contentDescription = "",
                tint = Color.White
            )
        }

        Spacer(modifier = Modifier.height(4.dp))
        // The label uses the same style and colour as board names, so the add tile reads as one
        // more entry in the grid.
        VMText(
            text = Lokalise.soundboardSelectorButtonCreateTitle,
            textStyle = VMTextStyle.body3,
            color = colorTextSecondary
        )
    }
}
